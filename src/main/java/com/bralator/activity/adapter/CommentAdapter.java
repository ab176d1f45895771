/*
 * Binds each Comment to a comment_item row showing the author's head image, nickname, text and a
 * month-day hour-minute time. Each inflated row gets one CommentItemHolder that looks up its four
 * views once; item ids come from the comments themselves rather than from positions.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Paged comment list of CommentActivity. Unlike DetailCommentAdapter it owns its list: pages are
 * appended with addComments and a refresh starts over with clearComments.
 */
public class CommentAdapter extends LvggBaseAdapter {

	/**
	 * Built here and never handed out, so only addComments and clearComments change it; neither
	 * calls notifyDataSetChanged, so the caller must do that after each change.
	 */
	private final List<Comment> comments = new ArrayList<Comment>();

	public CommentAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * A null page is ignored.
	 */
	public void addComments(List<Comment> list) {
		if (list != null) {
			comments.addAll(list);
		}
	}

	public void clearComments() {
		comments.clear();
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
		// Returns the comment's own id, not its position; hasStableIds keeps BaseAdapter's default
		// of false.
		return comments.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CommentItemHolder holder;
		// Only a new row is inflated and given a holder; a recycled row reuses the holder in its
		// tag, so all four views are set on every call to overwrite the previous comment.
		if (view == null) {
			view = getContentView(R.layout.comment_item);
			holder = new CommentItemHolder(view);
			view.setTag(holder);
		} else {
			holder = (CommentItemHolder) view.getTag();
		}

		Comment c = getItem(i);
		holder.userHead.showImage(c.getIcon());
		holder.name.setText(c.getNickname());
		holder.content.setText(c.getContext());
		// getDate is in seconds; 1000L keeps the product in long arithmetic.
		holder.time.setText(DateUtil.format(c.getDate() * 1000L, "MM-dd HH:mm"));
		return view;
	}

	private static final class CommentItemHolder {
		final RatableImageView userHead;
		final TextView name;
		final TextView content;
		final TextView time;

		CommentItemHolder(View view) {
			userHead = (RatableImageView) view.findViewById(R.id.comment_user_head);
			name = (TextView) view.findViewById(R.id.comment_user);
			content = (TextView) view.findViewById(R.id.comment_content);
			time = (TextView) view.findViewById(R.id.comment_time);
		}
	}
}
