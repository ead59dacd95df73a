/*
 * Shows each SuperSceneBean as a scene tile with its name, icon and three status markers, failure
 * text, success tick and a progress spinner, each driven by a flag on the bean. A tap pulses the
 * tile, shows the spinner at once and passes the scene to the listener; a long press opens
 * EditScreenActivity to edit the wrapped CommonlyUsedSceneBean.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.family.EditScreenActivity;
import com.renvivan.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.renvivan.model.SuperSceneBean;
import com.renvivan.model.lambdainfo.CommonlyUsedSceneBean;
import com.renvivan.util2.Constants;

import java.util.List;

public class SceneListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    private List<SuperSceneBean> scenes;
    private ItemClickListener<SuperSceneBean> listener;

    public SceneListAdapter(Context context, List<SuperSceneBean> scenes, ItemClickListener<SuperSceneBean> listener) {
        this.context = context;
        this.scenes = scenes;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        return scenes == null ? 0 : scenes.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        ImageView screen_icon = holder.findView(R.id.screen_icon);
        TextView screen_title = holder.findView(R.id.screen_title);

        ImageView screen_tick = holder.findView(R.id.screen_tick);
        TextView screen_txt_fail = holder.findView(R.id.screen_txt_fail);
        ProgressBar screen_chrysanthemum = holder.findView(R.id.screen_chrysanthemum);
        // Lookups below use the holder's adapter position at bind time rather than the position
        // argument.
        int position2 = holder.getAdapterPosition();
//        设置执行失败
        screen_txt_fail.setVisibility(scenes.get(position2).isShowTxtFail() ? View.VISIBLE : View.GONE);
//        设置执行成功
        screen_tick.setVisibility(scenes.get(position2).isShowTick() ? View.VISIBLE : View.GONE);
//        设置执行图案
        screen_chrysanthemum.setVisibility(scenes.get(position2).isShowChrysanthemum() ? View.VISIBLE : View.GONE);
        // Scene_Image_Number indexes Constants.SCREEN_ICON_RES below, so it must lie within that
        // array's bounds.
        final CommonlyUsedSceneBean commonlyUsedSceneBean = scenes.get(position2).getCommonlyUsedSceneBean();
//        设置文字 显示
        screen_title.setText(commonlyUsedSceneBean.getScene_Name());

//        设置图片
        screen_icon.setImageResource(Constants.SCREEN_ICON_RES[commonlyUsedSceneBean.getScene_Image_Number()]);

        // The tap pulse is skipped while this touch listener reports an animation running.
        ScaleTouchListener touchListener = new ScaleTouchListener();
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //          设置点击动画
                if (!touchListener.isAnimating()) {
                    v.startAnimation(createClickAnimation());
                }
//           设置执行中
                if (screen_chrysanthemum.getVisibility() == View.GONE) {
                    // The spinner is shown locally before the listener runs and stays until the
                    // next bind reapplies isShowChrysanthemum.
                    screen_chrysanthemum.setVisibility(View.VISIBLE);
                }

                if (listener != null) {
                    // The bean handed over is the one at the bind-time index, while the index
                    // passed alongside it is read again at tap time.
                    listener.onItemClick(holder.getAdapterPosition(), v, scenes.get(position2));
                }

            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
//                编辑场景
                Intent Myintent = new Intent(context, EditScreenActivity.class);
                // 1001 is sent under screen_edit_screen with the scene bean under intent_data;
                // returning true consumes the press so no tap follows.
                Myintent.putExtra("screen_edit_screen", 1001);
                Myintent.putExtra("intent_data", commonlyUsedSceneBean);
                context.startActivity(Myintent);
                return true;
            }
        });

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        BaseViewHolder baseViewHolder = new BaseViewHolder(inflater.inflate(
                R.layout.item_screen_recycler_view, parent, false), context);
        return baseViewHolder;
    }

    /**
     * Grows to 1.1 about the center for 100 ms and reverses once, 200 ms in total.
     */
    protected Animation createClickAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setDuration(100);
        return scaleAnimation;
    }

}
