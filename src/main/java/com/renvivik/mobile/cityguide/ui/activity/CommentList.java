/*
 * Lists the comments held in TempContent.comments and scrolls to the row given by the launching
 * intent. onStart posts that list to commentHandler, so the views are filled when the message is
 * handled on the main thread, after onStart returns, on every start.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.adapter.CommentListAdapter;

import java.util.List;

public class CommentList extends Activity {
	
	final IOfflineDaoHolder dataAction = Plugin.getInstance();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list);
    }
	
	@Override
    protected void onStart() {
        super.onStart();
        Message msg = new Message();
        msg.obj = TempContent.comments;
        commentHandler.sendMessage(msg);
	}
	
	Handler commentHandler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {			
			ListView commentList = (ListView) CommentList.this.findViewById(R.id.comment_alllist);
			TextView title = (TextView) CommentList.this.findViewById(R.id.commentList);
			// Only fewer than 20 comments rewrite the title, e.g. 7 gives "最近7条点评"; with 20 or
			// more the layout's own title stays.
			if(TempContent.comments.size()<20)
				title.setText("最近"+TempContent.comments.size()+"条点评");
			// Without a "position" extra the list shows from row 0.
			int position = getIntent().getIntExtra("position", 0);
			// Rows use allcomment_item, item clicks do nothing, and no handler is supplied.
			CommentListAdapter adapter = new CommentListAdapter(CommentList.this,
					(List) msg.obj){
				@Override
				public int getLayout() {
					return R.layout.allcomment_item;
				}
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					
				}
				@Override
				public Handler getHandler() {
					return null;
				}
			};		
			commentList.setAdapter(adapter);
			commentList.setSelection(position);
		}
	};
}
