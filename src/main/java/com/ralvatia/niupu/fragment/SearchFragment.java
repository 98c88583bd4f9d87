/*
 * Shows an alphabetically indexed list of anchors with a letter bar beside it, plus a search bar
 * that opens SearchActivity. Dragging on the letter bar shows the touched letter in a floating
 * label and scrolls the list to that letter's section, once the public customAdapter has been set.
 * The anchor data is requested from the host activity each time the view is created.
 */
package com.ralvatia.niupu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.activity.SearchActivity;
import com.ralvatia.niupu.adapter.AnchorAdapter;
import com.ralvatia.niupu.base.BaseFragment;
import com.ralvatia.niupu.view.PinnedHeaderListView;
import com.ralvatia.niupu.view.SlideBar;
import com.ralvatia.niupu.view.SlideBar.OnTouchLetterChangeListenner;

@SuppressLint("ValidFragment")
public class SearchFragment extends BaseFragment implements OnClickListener{
	private SlideBar mSlideBar ;
	private TextView float_letter;
	private RelativeLayout rlyt_search;
	public PinnedHeaderListView lv_search;
	public AnchorAdapter customAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public SearchFragment(){
		bQuit = true;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
        setUserVisibleHint(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v =  inflater.inflate(
				R.layout.layout_fragment_search, 
				container,false); 
		
		mSlideBar = (SlideBar)v.findViewById(R.id.slideBar);
		float_letter = (TextView) v.findViewById(R.id.float_letter);
		rlyt_search= (RelativeLayout) v.findViewById(R.id.rlyt_search);
		lv_search  = (PinnedHeaderListView)v.findViewById(R.id.lv_search);
		mSlideBar.setTextView(float_letter);
        mSlideBar.setOnTouchLetterChangeListenner(new OnTouchLetterChangeListenner() {  
              
            @Override  
            public void onTouchLetterChange(MotionEvent event, String s) {  
            	float_letter.setText(s);  
                // Down and move keep the letter visible. Any other action, such as lifting the
                // finger, hides it 1000 ms later rather than at once.
                switch (event.getAction()) {  
                case MotionEvent.ACTION_DOWN:  
                case MotionEvent.ACTION_MOVE:  
                    float_letter.setVisibility(View.VISIBLE);  
                    break;             
                default:  
                	float_letter.postDelayed(new Runnable() {  
  
                            @Override  
                            public void run() {  
                            	float_letter.setVisibility(View.GONE);  
                            }  
                        }, 1000);  
                    break;  
                }  
                // customAdapter is set from outside this class. Until then, touches only update
                // the floating letter and do not scroll.
                if (customAdapter != null) {  
                    // The first character of the touched label is the section key; the adapter
                    // maps it to a list position, which becomes the selected row.
                    int position = customAdapter.getPositionForSection(s.charAt(0));  
                    lv_search.setSelection(position);  
                }  
                  
            }  
        });
        rlyt_search.setOnClickListener(this);
        
		// Unlike RambleShopFragment, there is no cache check: each new view requests the anchor
		// list again.
		mAct.getAnchorList();
		return v;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		 StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		 StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlyt_search:
			Intent mIntent = new Intent(mAct,SearchActivity.class);
			startActivity(mIntent);
			mAct.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
	}
}
