/*
 * Binds a list of User objects to rows in one of two layouts chosen by the type field. Type 1 uses
 * the member layout, which shows name, constellation and age; any other value uses the
 * address-book layout, which shows a nickname and a follow toggle. Callers fill the list with
 * addMember, which also sets the type for every row, and empty it with clearMember. Each row's
 * views are looked up once into a ViewHolder stored in the view tag, and clicks on the follow text
 * go to the listener set with setConcernClickListener.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.User;
import com.bralator.listener.OnClientClickListener;
import com.bralator.utils.DateUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员、通讯录适配器
 * 
 */
public class MemberAdapter extends LvggBaseAdapter {

	/**
	 * 用户列表
	 */
	private List<User> data = new ArrayList<User>(0);

	private OnClientClickListener<User> concernClickListener;

	/**
	 * Layout mode for all rows: 1 selects the member layout and anything else the address-book
	 * layout. Each addMember call overwrites it.
	 */
	private int type;

	public MemberAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Appends rather than replaces, so call clearMember first to reload. The type passed last
	 * applies to every row, including rows added earlier.
	 */
	public void addMember(List<User> member, int type) {
		data.addAll(member);
		this.type = type;
	}

	public void clearMember() {
		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public User getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list is cleared and refilled.
		return position;
	}

	public void setConcernClickListener(OnClientClickListener<User> mListener) {
		this.concernClickListener = mListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHolder vh;
		final User user = data.get(position);
		if (convertView == null) {
			if (type == 1) {
				convertView = getContentView(R.layout.item_member);
			} else {
				convertView = getContentView(R.layout.item_address_book);
			}
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.rivIcon.showImage(user.getIcon());
		if (type == 1) {
			vh.tvName.setText(user.getName());
		} else {
			vh.tvName.setText(user.getNickname());
		}
		// Values other than 1, 2 and 3 leave the gender icon as the recycled row last had it.
		switch (user.getSex()) {
		case 1:
			vh.ivGender.setVisibility(View.VISIBLE);
			vh.ivGender.setImageResource(R.drawable.gender_male);
			break;
		case 2:
			vh.ivGender.setVisibility(View.VISIBLE);
			vh.ivGender.setImageResource(R.drawable.gender_female);
			break;
		case 3:
			vh.ivGender.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		if (type == 1) {
			vh.tvConstellation.setText(user.getConstellation());
			// When countAge gives null, the age text is set empty instead of being formatted.
			Integer age = DateUtil.countAge(user.getBirthday());
			vh.tvAge.setText(age == null ? "" : getString(R.string.person_center_age_value, age));
		} else {
			// Status 2 shows the cancel-follow label; any other status shows the follow label.
			vh.concern.setText(user.getStatus() == 2 ? R.string.member_cancel_concern : R.string.attantion);	
			vh.setListener(position);
		}
		return convertView;
	}

	private class ViewHolder {
		RatableImageView rivIcon;
		TextView tvName, tvConstellation, tvAge,concern;
		ImageView ivGender;

		public ViewHolder(View view) {
			rivIcon = (RatableImageView) view.findViewById(R.id.address_book_icon);
			tvName = (TextView) view.findViewById(R.id.address_book_name);
			ivGender = (ImageView) view.findViewById(R.id.address_book_sex);
			tvConstellation = (TextView) view.findViewById(R.id.tv_constellation);
			tvAge = (TextView) view.findViewById(R.id.tv_age);
			concern = (TextView) view.findViewById(R.id.address_book_concern);
		}
		
        public void setListener(final int position) {
            
        	// Without a listener no click handler is attached, so the listener must be set before
        	// rows are drawn.
        	if (concernClickListener != null) {
        		concern.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				concernClickListener.onClientClick(getItem(position), v, position);
        			}
        		});
        	}
        }
	}
}
