/*
 * Makes and fills a comment-count row: createView returns a view tagged with a CommentCountHolder,
 * and bind writes a count into that holder's two labels.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivarex.uniuni.R;

public class CommentCountAdapter
{
	public static View createView(Context context , View convertView) {
	    // Reuses the recycled view only when its id matches this row's id; a null or any other
	    // view is replaced by a fresh inflation.
	    if (convertView != null && convertView.getId() == R.id.comment_count_adapter)
	        return convertView;
		
		convertView = LayoutInflater.from(context).inflate(
				R.layout.comment_count_adapter, null);

		CommentCountHolder commentCountHolder = new CommentCountHolder();
		commentCountHolder.detailText = (TextView)convertView.findViewById(
				R.id.comment_count_detail);
		commentCountHolder.markText = (TextView)convertView.findViewById(
				R.id.comment_count_mark);
		
		convertView.setTag(commentCountHolder);

		return convertView;
	}

	public static void bind(Context context,
			CommentCountHolder commentHolder, int commentSegment) 
	{
		String detailText = context.getResources().getString(R.string.statement);
		// For a count of 5 the detail label reads the statement string, a space, then 5, while the
		// mark label shows just 5.
		detailText += " " + commentSegment;
		commentHolder.detailText.setText(detailText);
		
		commentHolder.markText.setText(commentSegment + "");
	}
}
