/*
 * Abstract list adapter that fills a subclass-chosen layout with each Comment's quoted title,
 * date, content and score image. Subclasses supply the layout through getLayout and a Handler
 * through getHandler. With the commentinfo layout, rows are trimmed and the handler gets a message
 * once row index 4 is bound.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.vo.Comment;

import java.util.List;

/**
 * 点评列表适配器
 * 
 */
public abstract class CommentListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	LayoutInflater inFlater = null;

	List<Comment> commentList = null;

	public CommentListAdapter(Context context, List<Comment> commentList) {
		inFlater = LayoutInflater.from(context);
		this.commentList = commentList;
	}

	@Override
	public int getCount() {

		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int location, View view, ViewGroup parent) {

		// Recycled views are reused; any layout returned must hold commenttitle, commentdate,
		// commentinfo and ivScore.
		if (view == null)
			view = inFlater.inflate(getLayout(), null);
		String title = commentList.get(location).getTitle();
		TextView commenttitle = (TextView) view.findViewById(R.id.commenttitle);
		
		// 单行显示
		if(this.getLayout() == R.layout.commentinfo){
			commenttitle.setSingleLine();
		}
		commenttitle.setText(" \u201C "+title+" \u201D ");

		TextView commentdate = (TextView) view.findViewById(R.id.commentdate);

		String wdate = commentList.get(location).getwDate();
		commentdate.setText(wdate);
		String info = commentList.get(location).getContent();
		TextView commentinfo = (TextView) view.findViewById(R.id.commentinfo);
		// 多行显示
		if(this.getLayout()==R.layout.commentinfo){
			commentinfo.setLines(2);
			}
		commentinfo.setText(info);
		ImageView imageScore = (ImageView) view.findViewById(R.id.ivScore);
		// The score is mapped by ItemHolder.getImageScore to a key, and scoreMap turns that key
		// into a drawable resource.
		imageScore.setImageResource(ItemHolder.scoreMap.get(ItemHolder.getImageScore(commentList.get(location)
				.getScore())));

		// This fires every time position 4 is bound, including after scrolling back, and sends an
		// empty message with what 0.
		if(this.getLayout()==R.layout.commentinfo && location==4){
			// 为了通知打开全部评论
			this.getHandler().sendEmptyMessage(0);
		}

		return view;
	}
/**
 * 获取显示布局
 */
	public abstract  int getLayout();

	public abstract Handler getHandler();

}
