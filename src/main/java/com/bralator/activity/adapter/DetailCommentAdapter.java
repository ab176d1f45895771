/*
 * Shows comments as rows with the author's avatar, the comment text, the nickname and a short
 * date. Each inflated row gets a holder in its tag, and getView refills that holder's views from
 * the comment at the requested position. The comment list is the caller's own list, which is read
 * on each bind.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Comment;
import com.bralator.utils.DateUtil;
import com.bralator.widget.RatableImageView;

import java.util.List;

public class DetailCommentAdapter extends LvggBaseAdapter {

	private List<Comment> comments;
	public DetailCommentAdapter(Activity activity, List<Comment> comments) {
		super(activity);
		this.comments = comments;
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Comment getItem(int i) {
		return comments.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Uses the comment's own id rather than its position.
		return comments.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		DetailCommentItemHolder holder = null;

		// Only a newly inflated view needs a holder; a recycled view already has one in its tag.
		if(view == null){
			view = getContentView(R.layout.item_comment);
			holder = new DetailCommentItemHolder(view);
			view.setTag(holder);
		}else{
			holder = (DetailCommentItemHolder) view.getTag();
		}
		 
		Comment c = getItem(i);
		
		holder.userHead.showImage(c.getIcon());
		holder.content.setText(c.getContext());
		holder.name.setText(c.getNickname());
		// The stored date is multiplied by 1000 in long arithmetic and shown as month-day
		// hour:minute with a 24-hour clock, for example "03-07 14:05".
		holder.time.setText(DateUtil.format(c.getDate() * 1000L, "MM-dd HH:mm"));
		
		return view;
	}
	
	/**
	 * 评论 holder
	 *
	 */
	private final class DetailCommentItemHolder {
		public RatableImageView userHead;
		public TextView content;
		public TextView name;
		public TextView time;
		
		public DetailCommentItemHolder(View view) {
			userHead = (RatableImageView) view.findViewById(R.id.comment_icon);
			content = (TextView) view.findViewById(R.id.comment_cmt);
			time = (TextView) view.findViewById(R.id.comment_date);
			name = (TextView) view.findViewById(R.id.comment_user);
		}
	}
}
