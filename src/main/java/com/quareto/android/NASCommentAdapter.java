/*
 * An ArrayAdapter over a CommentData array that fills one row layout per comment. getView reuses
 * the recycled row when the list passes one, otherwise inflates the layout given to the
 * constructor, then sets the icon resource, comment text and date of the item at that position.
 */
package com.quareto.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows each CommentData as one row of the given layout: the sender's icon, the comment and its date.
 */
public class NASCommentAdapter extends ArrayAdapter<CommentData> {

	private final int layoutResourceId;

	public NASCommentAdapter(Context context, int layoutResourceId, CommentData[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent with attach false sizes the row for the list but leaves
		// adding it to the list itself.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		CommentData comment = getItem(position);
		((ImageView) row.findViewById(R.id.commentIcon)).setImageResource(comment.icon);
		((TextView) row.findViewById(R.id.commentText)).setText(comment.comment);
		((TextView) row.findViewById(R.id.commentDate)).setText(comment.date);
		return row;
	}
}
