/*
 * Shows the signed-in user's follow list or fan list as a paged, pull-to-refresh list with two
 * tabs, and lets the user toggle following from a row. The tab choice in sign picks which RestTask
 * fetches pages of 10 rows. Both tasks share one handler, which uses the request Message's what
 * value to tell an initial or tab-switch load, a load-more and a refresh apart. pageNum tracks the
 * last page shown and advances only after a load-more succeeds. A row's follow button sends a
 * follow request, and its handler updates that same button's text through the record kept in
 * bookInfoTxt.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.AddressBookAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.AddressBook;
import com.bralator.dto.AddressBookInfo;
import com.bralator.dto.Concern;
import com.bralator.listener.OnClientClickListener;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录
 */
public class AddressBookActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener,
        OnClientClickListener<AddressBookInfo> {

    private WidgetHolder widgetHolder;
    private int sign = 0; // 0： 关注， 1：粉丝
    /**
     * Zero-based index of the last page loaded into the list.
     */
    private int pageNum = 0;
    /**
     * The latest follow tap, whose button is relabelled when the follow response arrives; a newer
     * tap replaces it.
     */
    private BookInfoTxt bookInfoTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);

        initArg();
        initView();
        initData(pageNum, null, sign);
    }

    private void initArg() {
        Bundle arg = getBundle();
        // The "contact_type" extra sets the starting tab: 0 starts on follows, WidgetHolder checks
        // the fans tab for any other value, and initData sends requests only for 0 or 1.
        sign = arg.getInt("contact_type");
    }

    private void initView() {
        new TopBar(this).showText(getString(R.string.address_book));

        widgetHolder = new WidgetHolder(sign);
        // The listener is set after WidgetHolder has checked the initial tab, so that check does
        // not trigger onCheckedChanged and a second load.
        widgetHolder.bookRg.setOnCheckedChangeListener(this);
        widgetHolder.bookLv.setMoveToFirstItemAfterRefresh(true);
        widgetHolder.bookLv.setOnRefreshListener(this);
        widgetHolder.bookLv.setOnLoadListener(this);
    }

    /**
     * Posts the tapped user's name with the token through a new RestTask, guarded by
     * checkNotLogin.
     */
    private void postData(String name) {
        String token = SharedPreferenceUtil.getToken();
        if (!this.checkNotLogin(token)) {
            Map<String, Object> urlVar = new HashMap<String, Object>();
            urlVar.put("token", token);
            urlVar.put("user_name", name);
            RestTask rt = new RestTask("http://203.0.113.18/api.php/Fans/follow.json", widgetHolder.concernHandler);
            rt.post(urlVar, null);
        }
    }

    /**
     * Requests page pageNum of the tab given by sign as firstRow = pageNum * 10 and listRows = 10,
     * so page 2 asks for rows 20 to 29. msg carries the request kind to the handler; a sign other
     * than 0 or 1 sends nothing.
     */
    private void initData(int pageNum, Message msg, int sign) {
        String token = SharedPreferenceUtil.getToken();
        if (!this.checkNotLogin(token)) {
            Map<String, Object> urlVar = new HashMap<String, Object>();
            urlVar.put("firstRow", pageNum * 10);
            urlVar.put("listRows", 10);
            urlVar.put("token", token);

            switch (sign) {
                case 0: // 关注
                    widgetHolder.cencernRt.get(urlVar, msg);
                    break;
                case 1: // 粉丝
                    widgetHolder.fansRt.get(urlVar, msg);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.book_concern:
                widgetHolder.moveTab(0);
                sign = 0;
                pageNum = 0;
                this.initData(pageNum, null, sign);
                break;
            case R.id.book_fans:
                widgetHolder.moveTab(1);
                sign = 1;
                pageNum = 0;
                this.initData(pageNum, null, sign);
                break;
        }
    }

    /**
     * Allows more loading only while the current page is below the last page index; with 3 pages,
     * pages 0 and 1 allow more and page 2 stops. It then ends both list spinners.
     */
    private void setLoadMore(int totalCount) {
        int pc = CommonUtil.getPageCount(totalCount);
        boolean isLoadMore = pageNum < pc - 1;
        widgetHolder.bookLv.setCanLoadMore(isLoadMore);
        widgetHolder.bookLv.setAutoLoadMore(isLoadMore);
        widgetHolder.bookLv.onLoadMoreComplete();
        widgetHolder.bookLv.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        Message msg = new Message();
        msg.what = 1;
        initData(pageNum + 1, msg, sign);
    }

    @Override
    public void onRefresh() {
        pageNum = 0;
        Message msg = new Message();
        msg.what = 2;
        initData(pageNum, msg, sign);
    }

    @Override
    public void onClientClick(AddressBookInfo info, View view, int index) {
        bookInfoTxt = new BookInfoTxt();
        bookInfoTxt.bookInfo = info;
        bookInfoTxt.concernTxt = (TextView) view;
        this.postData(bookInfoTxt.bookInfo.getUser_name());
    }

    private class WidgetHolder {
        View tabView;
        RadioGroup bookRg;
        RadioButton cencernRb;
        RadioButton fansRb;
        AutoReFreshListView bookLv;
        AddressBookHandler addressBookHandler;
        AddressBookAdapter adapter;
        RestTask cencernRt;
        RestTask fansRt;

        ConcernHandler concernHandler;
        int currentIndex = 0;

        /**
         * Creates the handlers and adapter, finds the views and checks the starting tab from sign;
         * both RestTasks deliver to addressBookHandler.
         */
        public WidgetHolder(int sign) {
            addressBookHandler = new AddressBookHandler();
            handlerManager.addHandler("addressBookHandler", addressBookHandler);

            concernHandler = new ConcernHandler();
            handlerManager.addHandler("concernHandler", concernHandler);

            adapter = new AddressBookAdapter(AddressBookActivity.this);
            adapter.setConcernClickListener(AddressBookActivity.this);
            bookRg = (RadioGroup) AddressBookActivity.this.findViewById(R.id.book_tabs);
            cencernRb = (RadioButton) AddressBookActivity.this.findViewById(R.id.book_concern);
            fansRb = (RadioButton) AddressBookActivity.this.findViewById(R.id.book_fans);
            tabView = findViewById(R.id.my_book_view_tab);

            bookLv = (AutoReFreshListView) AddressBookActivity.this.findViewById(R.id.book_list_view);
            bookLv.setAdapter(adapter);

            if (sign == 0) {
                cencernRb.setChecked(true);
                this.moveTab(0);
            } else {
                fansRb.setChecked(true);
                this.moveTab(1);
            }

            cencernRt = new RestTask("http://203.0.113.18/api.php/User/myFollow.json", addressBookHandler);
            fansRt = new RestTask("http://203.0.113.18/api.php/User/myFans.json", addressBookHandler);
        }

        /**
         * Slides the indicator from the current tab to index. RELATIVE_TO_SELF values are
         * multiples of the indicator's own width, so moving from 0 to 1 shifts it one width right.
         * setFillAfter keeps it there, and currentIndex records where the next move starts.
         */
        private void moveTab(int index) {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, currentIndex, Animation.RELATIVE_TO_SELF, index,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            tabView.startAnimation(animation);
            currentIndex = index;
        }
    }

    private class AddressBookHandler extends RestHandler {
        protected AddressBookHandler() {
            super(AddressBook.class, AddressBookActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            // Load-more (1) and refresh (2) call showProgressDialog(true); other loads use the
            // no-argument form.
            switch (msg.what) {
                case 1:
                    showProgressDialog(true);
                    break;
                case 2:
                    showProgressDialog(true);
                    break;
                default:
                    showProgressDialog();
                    break;
            }

        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override
        public void success(RestMessage restMessage) {
            AddressBook ab = (AddressBook) restMessage.result;
            // The Message sent with the request comes back with the response and decides how the
            // list changes.
            Message msg = restMessage.msg;
            if (msg.what == 1) {
                // pageNum advances before setLoadMore, so the more-check uses the page just
                // loaded.
                pageNum++;
            }
            setLoadMore(ab.getCount());
            switch (msg.what) {
                case 1:
                    if (widgetHolder.adapter != null) {
                        widgetHolder.adapter.addBooks(ab.getLists(), sign);
                        widgetHolder.adapter.notifyDataSetChanged();
                    }
                    widgetHolder.bookLv.onLoadMoreComplete();
                    break;
                case 2:
                    if (widgetHolder.adapter != null) {
                        widgetHolder.adapter.clearBooks();
                        widgetHolder.adapter.addBooks(ab.getLists(), sign);
                        widgetHolder.adapter.notifyDataSetChanged();
                    }
                    widgetHolder.bookLv.onRefreshComplete();
                    break;
                default:
                    // Initial and tab-switch loads replace the list contents.
                    widgetHolder.adapter.clearBooks();
                    widgetHolder.adapter.addBooks(ab.getLists(), sign);
                    widgetHolder.adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private final class BookInfoTxt {
        AddressBookInfo bookInfo;
        TextView concernTxt;
    }

    private class ConcernHandler extends RestHandler {
        protected ConcernHandler() {
            super(Concern.class, AddressBookActivity.this);
        }

        @Override
        public void success(RestMessage restMessage) {
            Concern c = (Concern) restMessage.result;
            // Labels the button from is_follow in the response: true shows member_cancel_concern,
            // false shows attantion.
            bookInfoTxt.concernTxt.setText(c.getIs_follow() ? R.string.member_cancel_concern : R.string.attantion);
        }
    }
}
