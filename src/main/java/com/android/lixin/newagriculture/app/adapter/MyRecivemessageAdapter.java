/*
 * Binds a list of question records to rows of the shared item_answer layout for a list view. A
 * caller hands in the list with setQuestionListBeen. getView then inflates or recycles a row,
 * caches its child views in a ViewHolder stored as the row's tag, and fills the avatar, texts and
 * an image grid from the record at that position. Tapping a row's detail area opens
 * MyWebViewActivity with that record's title, URL and ids in a Bundle.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.MyWebViewActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.Myrecivemessage;
import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.android.lixin.newagriculture.app.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyRecivemessageAdapter extends BaseAdapter{

    /**
     * Null until setQuestionListBeen is called; getCount treats null as an empty list, so no rows
     * are requested before then.
     */
    List<Myrecivemessage.GetQuestionListBean> questionListBeen;

    /**
     * Keeps the caller's list reference as is; an attached list view redraws from it only after
     * notifyDataSetChanged, as with any BaseAdapter.
     */
    public void setQuestionListBeen(List<Myrecivemessage.GetQuestionListBean> questionListBeen) {
        this.questionListBeen = questionListBeen;
    }

    @Override
    public int getCount() {
        return questionListBeen == null ? 0 : questionListBeen.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated only when there is no recycled view; otherwise the holder saved
        // in the tag spares the findViewById lookups.
        if (convertView == null){
           convertView = View.inflate(viewGroup.getContext(), R.layout.item_answer,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The item_answer layout also carries a comment button, and this adapter hides it on every
        // bind.
        holder.tv_answer_comment.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(questionListBeen.get(position).getImageIcon(),holder.iv_usericon, ImageLoaderUtil.DIO());
        holder.tv_username.setText(questionListBeen.get(position).getUserId());
        holder.tv_answer_time.setText(questionListBeen.get(position).getInformationTime());
        holder.tv_answer_title.setText(questionListBeen.get(position).getInformationTitle());
        holder.tv_answer_thumbsup.setText(questionListBeen.get(position).getThumbUp());
        // A new listener is set on every bind, so a recycled row opens the record now at its
        // position rather than the one it first showed; the record is read from the list again at
        // tap time.
        holder.ll_questiondetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", questionListBeen.get(position).getInformationTitle());
                bundle.putString("url", questionListBeen.get(position).getInformationDetailsUrl());
                // The type is fixed to "0" for rows from this adapter, and the question id travels
                // under the informationId key.
                bundle.putString("type","0");
                bundle.putString("informationId",questionListBeen.get(position).getQuestionid());
                bundle.putString("informationImage",questionListBeen.get(position).getImageIcon());
                MyApplication.openActivity(viewGroup.getContext(), MyWebViewActivity.class,bundle);
            }
        });
        String[] images = questionListBeen.get(position).getInformationImages();
        // Each bind builds a new MyGridViewAdapter for this record's image array, replacing
        // whatever a recycled row's grid held.
        holder.gv_answerimg.setAdapter(new MyGridViewAdapter(viewGroup.getContext(),images));

        return convertView;
    }


    /**
     * Holds the child views of one inflated item_answer row, looked up once in the constructor.
     */
    public static class ViewHolder{
        public View rootView;
        public ImageView iv_usericon;
        public TextView tv_username;
        public TextView tv_answer_time;
        public RelativeLayout rl_usermessage;
        public TextView tv_answer_title;
        public MyGridView gv_answerimg;
        public LinearLayout ll_answerimg;
        public TextView tv_answer_comment;
        public TextView tv_answer_thumbsup;
        public LinearLayout ll_questiondetail;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_usericon = (ImageView) rootView.findViewById(R.id.iv_usericon);
            this.tv_username = (TextView) rootView.findViewById(R.id.tv_username);
            this.tv_answer_time = (TextView) rootView.findViewById(R.id.tv_answer_time);
            this.rl_usermessage = (RelativeLayout) rootView.findViewById(R.id.rl_usermessage);
            this.tv_answer_title = (TextView) rootView.findViewById(R.id.tv_answer_title);
            this.gv_answerimg = (MyGridView) rootView.findViewById(R.id.gv_answerimg);
            this.ll_answerimg = (LinearLayout) rootView.findViewById(R.id.ll_answerimg);
            this.tv_answer_comment = (TextView) rootView.findViewById(R.id.tv_answer_comment);
            this.tv_answer_thumbsup = (TextView) rootView.findViewById(R.id.tv_answer_thumbsup);
            this.ll_questiondetail = (LinearLayout) rootView.findViewById(R.id.ll_questiondetail);
        }
    }
}
