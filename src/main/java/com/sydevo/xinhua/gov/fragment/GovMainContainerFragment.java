/*
 * Hosts two child pages behind two title tabs and switches between them in one container. Clicking
 * a title recolors both titles and calls showFragment, which adds the chosen child under a fixed
 * tag on first use, shows it and hides the other. Each child is therefore created once and keeps
 * its state while hidden. onCreateView looks the children up by tag first, so children restored by
 * the fragment manager are reused. onStart shows the first page once per instance, guarded by
 * bInit.
 */
package com.sydevo.xinhua.gov.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydevo.lechang.R;

public class GovMainContainerFragment extends Fragment {
	
	private Context mContext;
	
	private View rootView;
	
	private TextView tvTitleGovMainOpen;
	private TextView tvTitleGovMainOnline;
	
	private GovOpenCustomFragment govContentFragmentOpen;	
	private GovOnlineCustomFragment govContentFragmentOnline;	
	
	/**
	 * Set on the first onStart, so a later onStart, such as after returning from another activity,
	 * leaves the current tab as it is.
	 */
	private Boolean bInit = false;
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		rootView = inflater.inflate(R.layout.gov_main_fragment, null);
		mContext = getActivity();

		initView();
		// Children restored with the activity are kept, not added a second time.
		govContentFragmentOpen = (GovOpenCustomFragment)getChildFragmentManager().findFragmentByTag("GovOpen");
		govContentFragmentOnline = (GovOnlineCustomFragment)getChildFragmentManager().findFragmentByTag("GovOnline");
		
	    return rootView;
    }  
	
	private void initView() {
		tvTitleGovMainOpen = (TextView)rootView.findViewById(R.id.gov_main_content_title_open);
		tvTitleGovMainOnline = (TextView)rootView.findViewById(R.id.gov_main_content_title_online);
		
		tvTitleGovMainOpen.setOnClickListener(new View.OnClickListener() {  
			@Override 
			public void onClick(View v) { 
				showGovOpen();
			}
		});
		
		tvTitleGovMainOnline.setOnClickListener(new View.OnClickListener() {  
			@Override 
			public void onClick(View v) { 
				showGovOnline();
			}
		});
	}
	
	@Override
    public void onStart() { 
        super.onStart();
        
        if (!bInit) {
        	bInit = true;
        	
        	// This calls showFragment directly, so the title colors stay as the layout sets them
        	// until a title is clicked.
        	showFragment(0);
        }
	}
	
	private void showGovOpen() {
		// The selected title gets the first text color and the white-named background, and the
		// other title gets the opposite pair. showGovOnline swaps the roles.
		ColorStateList cslSelector = getResources().getColorStateList(R.color.app_bggreen);
    	ColorStateList cslUnSelector = getResources().getColorStateList(R.color.app_bgblack_lighter);
    	
		tvTitleGovMainOpen.setTextColor(cslSelector);
		tvTitleGovMainOnline.setTextColor(cslUnSelector);
		
		tvTitleGovMainOpen.setBackgroundColor(getResources().getColor(R.color.app_bgwhite));
		tvTitleGovMainOnline.setBackgroundColor(getResources().getColor(R.color.app_bggray));
		
		showFragment(0);
	}
	
	private void showGovOnline() {
		ColorStateList cslSelector = getResources().getColorStateList(R.color.app_bggreen);
    	ColorStateList cslUnSelector = getResources().getColorStateList(R.color.app_bgblack_lighter);
    	
		tvTitleGovMainOpen.setTextColor(cslUnSelector);
		tvTitleGovMainOnline.setTextColor(cslSelector);
		
		tvTitleGovMainOpen.setBackgroundColor(getResources().getColor(R.color.app_bggray));
		tvTitleGovMainOnline.setBackgroundColor(getResources().getColor(R.color.app_bgwhite));
		
		showFragment(1);
	}
	
	/**
	 * Index 0 is the open page and 1 the online page. Any other value begins a transaction but
	 * commits nothing.
	 */
	private void showFragment(int iIndex){
		FragmentTransaction fTrans = getChildFragmentManager().beginTransaction();
		
		switch(iIndex) {
			case 0:
			{
				// Null means the child was neither created here nor restored in onCreateView, so
				// it is added with the same tag those lookups use.
				if (govContentFragmentOpen == null) {
					govContentFragmentOpen = new GovOpenCustomFragment();
					fTrans.add(R.id.gov_main_fragment_content, govContentFragmentOpen, "GovOpen");
				}
				
				fTrans.show(govContentFragmentOpen);
				
				if (govContentFragmentOnline != null) {
					fTrans.hide(govContentFragmentOnline);
				}
				
				// commitAllowingStateLoss does not throw when it runs after the activity has saved
				// its state, but the change may be lost if the activity is then restored.
				fTrans.commitAllowingStateLoss();
			}
			break;
			case 1:
			{
				if (govContentFragmentOnline == null) {
					govContentFragmentOnline = new GovOnlineCustomFragment();
					fTrans.add(R.id.gov_main_fragment_content, govContentFragmentOnline, "GovOnline");
				}
				
				fTrans.show(govContentFragmentOnline);
				
				if (govContentFragmentOpen != null) {
					fTrans.hide(govContentFragmentOpen);
				}
				
				fTrans.commitAllowingStateLoss();
			}
			break;
		}
	}
}
