/*
 * Binds online answer records to rows of the item_answer layout. The list comes in through the
 * constructor, and getView recycles rows through a ViewHolder kept in the view's tag. It fills
 * avatar, name, time, title, thumbs-up count and an image grid from the record's public fields,
 * then wires two buttons. The comment button starts QuestionCommentActivity for the record's
 * questionId. The thumbs-up button sends a "Thumbsup_Broadcast" broadcast carrying that id and
 * leaves the update to whatever receiver listens for it.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.QuestionCommentActivity;
import com.android.lixin.newagriculture.app.bean.AnswerBean;
import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.android.lixin.newagriculture.app.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OnLineListAdapter extends BaseAdapter{

    private Context context;
    /**
     * The empty ArrayList is replaced by the constructor argument; getCount calls size() on it, so
     * the list passed in must not be null.
     */
    private List<AnswerBean.OnlineBean> onlineList = new ArrayList<>();

    public OnLineListAdapter(Context context, List<AnswerBean.OnlineBean> onlineList) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show once
        // notifyDataSetChanged is called.
        this.onlineList = onlineList;
    }

    @Override
    public int getCount() {
        return onlineList.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when none is recycled; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_answer,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if(onlineList.size()>0){
            ImageLoader.getInstance().displayImage(onlineList.get(position).imageIcon,holder.iv_usericon, ImageLoaderUtil.DIO());
            holder.tv_username.setText(onlineList.get(position).userName);
            holder.tv_answer_time.setText(onlineList.get(position).informationTime);
            holder.tv_answer_title.setText(onlineList.get(position).informationTitle);
            holder.tv_answer_thumbsup.setText(onlineList.get(position).thumbUp);

            String[] images = onlineList.get(position).informationImages;
            // A new MyGridViewAdapter is built on each bind for this record's image array.
            holder.gv_answerimg.setAdapter(new MyGridViewAdapter(context,images));

            // Listeners are replaced on each bind, so on a recycled row both buttons act on the
            // record at the current position; that record is fetched again from the list when
            // tapped.
            holder.tv_answer_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnswerBean.OnlineBean onlineBean = onlineList.get(position);
                    Intent intent = new Intent(context, QuestionCommentActivity.class);
                    // QuestionCommentActivity receives the id under the "questionID" extra key.
                    intent.putExtra("questionID", onlineBean.questionId);
                    context.startActivity(intent);
                }
            });
            //描述：点赞的点击事件
            holder.tv_answer_thumbsup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //传递数据。
                    Intent thumbsup_intent = new Intent("Thumbsup_Broadcast");
                    // The adapter changes no count itself; a receiver must match this action
                    // string and the "questionID" extra to update the thumbs-up state.
                    AnswerBean.OnlineBean onlineBean = onlineList.get(position);
                    thumbsup_intent.putExtra("questionID",onlineBean.questionId);
                    context.sendBroadcast(thumbsup_intent);

                }
            });
        }
        return convertView;
    }

    /**
     * Caches the child views of one item_answer row so each bind skips the findViewById lookups.
     */
    public static class ViewHolder{
        public View rootView;
        public ImageView iv_usericon;
        public TextView tv_username;
        public TextView tv_answer_time;
        public TextView tv_answer_title;
        public MyGridView gv_answerimg;
        public TextView tv_answer_comment;
        public TextView tv_answer_thumbsup;
        public LinearLayout ll_answerimg;

        public LinearLayout ll_questiondetail;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_usericon = (ImageView) rootView.findViewById(R.id.iv_usericon);
            this.tv_username = (TextView) rootView.findViewById(R.id.tv_username);
            this.tv_answer_time = (TextView) rootView.findViewById(R.id.tv_answer_time);
            this.tv_answer_title = (TextView) rootView.findViewById(R.id.tv_answer_title);
            this.gv_answerimg = (MyGridView) rootView.findViewById(R.id.gv_answerimg);
            this.tv_answer_comment = (TextView) rootView.findViewById(R.id.tv_answer_comment);
            this.tv_answer_thumbsup = (TextView) rootView.findViewById(R.id.tv_answer_thumbsup);
            this.ll_answerimg = (LinearLayout) rootView.findViewById(R.id.ll_answerimg);
            this.ll_questiondetail = (LinearLayout) rootView.findViewById(R.id.ll_questiondetail);
        }
    }
}
