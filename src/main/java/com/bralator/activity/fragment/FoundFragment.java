/*
 * Shows a pull-to-refresh, auto-paging list of Found entries for the current city. onCreateView
 * inflates the layout and binds the holder. onActivityCreated sets the top bar and calls
 * holder.setUp, which creates the adapter, the REST task and its handler, then requests the first
 * rows. Refresh and load-more send requests tagged with message codes 2 and 1; FoundListHandler
 * either replaces or appends rows according to that code, then enables or disables further paging
 * by comparing the shown count with the server total. Taps on a row's image or share view arrive
 * through onClientClick.
 */
package com.bralator.activity.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralator.R;
import com.bralator.activity.adapter.FoundAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Found;
import com.bralator.dto.FoundList;
import com.bralator.listener.OnClientClickListener;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMPlatformUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.HashMap;
import java.util.Map;

public class FoundFragment extends BaseFragment implements OnClientClickListener<Found> {

    private final RuntimeLogger logger = RuntimeLogger.getLog(FoundFragment.class);

    private FoundHolder holder;
    private TopBar topBar;

    //region 生命周期相关

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_found, container, false);

        holder = new FoundHolder(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        topBar = new TopBar(activity).showSingleText(getString(R.string.label_found_title));
        // Must run before getFoundList, because foundRest only exists after setUp.
        holder.setUp();

        // The first load starts at row 0 with no message, unlike onRefresh and onLoadMore, which
        // pass codes 2 and 1.
        getFoundList(0, null);
    }
    //endregion

    @Override
    public void onClientClick(Found found, View view, int index) {
        // A null view is ignored, and ids other than found_image and found_share fall through
        // without action.
        if (view != null) {
            switch (view.getId()) {
                case R.id.found_image:
                    UMStatisticUtil.onEvent(activity, "Found", "从发现进入吃喝玩乐");
                    Bundle b = new Bundle();
                    b.putInt("enjoyId", found.getId());
                    // The detail screen receives only the entry's id, under the key enjoyId.
                    ActivityUtil.goEnjoyDetail(activity, b);
                    break;
                case R.id.found_share:
                    UMPlatformUtil umpu = new UMPlatformUtil(activity);
                    // Shares the entry's name, memo, image uri and share URL through the platform
                    // share helper.
                    umpu.share(found.getName(), found.getMemo(), found.getUri(), found.getShare_url());
                    break;
            }
        }

    }

    private void getFoundList(int pageNum, Message msg) {
        Map<String, Object> urlVar = new HashMap<String, Object>();
        // firstRow is a row offset, not a page number: onLoadMore passes adapter.getCount(), so
        // after 20 rows it asks for rows starting at 20.
        urlVar.put("firstRow", pageNum);
        // Each request asks for at most 10 rows.
        urlVar.put("listRows", 10);
        // Results are filtered to the city id stored in shared preferences.
        urlVar.put("area_id", SharedPreferenceUtil.getCityId());
        logger.d("restTask.get.urlVar=" + urlVar.toString());
        holder.foundRest.get(urlVar, msg);
    }


    private final class FoundHolder implements AutoReFreshListView.OnLoadMoreListener, AutoReFreshListView.OnRefreshListener {
        AutoReFreshListView foundList;

        FoundAdapter adapter;

        FoundListHandler handler;
        RestTask foundRest;

        public FoundHolder(View view) {
            foundList = (AutoReFreshListView) view.findViewById(R.id.found_list);
        }

        public void setUp() {
            adapter = new FoundAdapter(activity);
            adapter.setClientClickListener(FoundFragment.this);
            handler = new FoundListHandler();

            // The handler passed here receives the parsed FoundList for every request made through
            // foundRest.
            foundRest = new RestTask("http://203.0.113.18/api.php/Enjoy/found.json", handler);
            foundList.setAdapter(adapter);
            // Refresh and load-more callbacks both come back to this holder; after a refresh the
            // list jumps back to its first item.
            foundList.setMoveToFirstItemAfterRefresh(true);
            foundList.setAutoLoadMore(true);
            foundList.setOnRefreshListener(this);
            foundList.setOnLoadListener(this);
            // Registered in the fragment's HandlerManager alongside pageHandler.
            handlerManager.addHandler("foundListHandler", handler);
        }

        @Override
        public void onRefresh() {
            // 2: refresh
            Message msg = handler.obtainMessage(2);
            getFoundList(0, msg);
        }

        @Override
        public void onLoadMore() {
            // 1: load more
            Message msg = handler.obtainMessage(1);
            // The offset equals the rows already shown, so the next page continues directly after
            // them.
            getFoundList(adapter.getCount(), msg);
        }
    }

    private final class FoundListHandler extends RestHandler {

        protected FoundListHandler() {
            super(FoundList.class, activity);
        }

        @Override
        public void success(RestMessage restMessage) {
            logger.d("handler.success,json===" + restMessage.json);

            // Parsed into FoundList by RestHandler, because the constructor passes
            // FoundList.class.
            FoundList result = (FoundList) restMessage.result;
            // With no result, paging is switched off and both progress indicators are closed, so
            // the list does not keep spinning.
            if (result == null) {
                holder.foundList.setCanLoadMore(false);
                holder.foundList.setAutoLoadMore(false);
                holder.foundList.onRefreshComplete();
                holder.foundList.onLoadMoreComplete();
            } else {
                switch (restMessage.msg.what) {
                    // Load-more appends the new page after the existing rows.
                    case 1:
                        holder.adapter.addFound(result.getList());
                        holder.adapter.notifyDataSetChanged();
                        holder.foundList.onLoadMoreComplete();
                        break;
                    case 2:
                        // Refresh discards the old rows before adding the new page, so the list
                        // starts again from the first batch.
                        holder.adapter.clearFound();
                        holder.adapter.addFound(result.getList());
                        holder.adapter.notifyDataSetChanged();
                        holder.foundList.onRefreshComplete();
                        break;
                    default:
                        // Any other code, such as the initial load, only appends and does not
                        // close any indicator.
                        holder.adapter.addFound(result.getList());
                        holder.adapter.notifyDataSetChanged();
                        break;
                }

                // Paging stays on while fewer rows are shown than the server's total; for example,
                // 20 of 35 keeps it on, while 35 of 35 turns it off.
                if (holder.adapter.getCount() < result.getCount()) {
                    holder.foundList.setCanLoadMore(true);
                    holder.foundList.setAutoLoadMore(true);
                } else {
                    holder.foundList.setCanLoadMore(false);
                    holder.foundList.setAutoLoadMore(false);
                }
            }
        }
    }
}
