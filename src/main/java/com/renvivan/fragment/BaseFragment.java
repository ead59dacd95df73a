/*
 * Base for fragments that build their whole view once in onCreate and reuse it. onCreate sets
 * context, calls createView, looks up the shared title and content views, then calls bindViews,
 * initData and afterInit in that order. onCreateView returns that same view each time. The
 * lifecycle overrides are final, so subclasses react through onFragmentVisible and
 * onFragmentHidden, whose flag is false for hide/show and true for resume/stop.
 */
package com.renvivan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnotor.TitleView;
import com.renvivan.R;

public abstract class BaseFragment extends Fragment{
	protected Context context;
    protected View rootView;
    protected TitleView titleView;
    protected ViewGroup contentContainer;
    private boolean hidden=false;

    /**
     * fragment的布局
     * @return
     */
    protected abstract View createView();
    /**
     * 初始化变量动作，包括view的绑定动作，及初始化数据的行为
     */
    protected abstract void initData();
    
    /**
     * 在展示view之后的动作
     */
    protected abstract void afterInit();

    /**
     * 获取根布局中的内部view
     * @param id
     * @implNote 通过根布局的findViewById
     * @return
     */
    public <T extends View> T findView(int id){
    	// Returns null until createView has run, so lookups belong in bindViews or later.
    	if(rootView!=null){
    		return (T)rootView.findViewById(id);
    	}
    	return null;
    }
    
    /**
     * 只是为了绑定一些view
     */
    protected abstract void bindViews();
    
    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Set before createView, which may inflate with it.
        context=getActivity();
        //生成fragment需要显示的布局内容
        rootView=createView();
        
        titleView=findView(R.id.view_title);
        contentContainer = findView(R.id.contentView);
        
        bindViews();
        initData();
        //实例化view之后的动作
        afterInit();
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the view kept from an earlier onCreateView is
        // detached before it is returned again.
        if(rootView.getParent()!=null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        return rootView;
	}
	
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden=hidden;
        if(hidden){
            onFragmentHidden(false);
        }else{
            onFragmentVisible(false);

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        onFragmentVisible(true);
    }

    @Override
    public final void onStop() {
        super.onStop();
        onFragmentHidden(true);

    }

    protected void onFragmentVisible(boolean isForApp) {}
    protected void onFragmentHidden(boolean isForApp){}
}
