/*
 * Hosts a bottom tab bar of three radio buttons that swap the fragment shown in the fragmentlinear
 * container. initObj binds every button to one shared listener and shows the first fragment at
 * startup. When a button becomes checked, the listener unchecks the others through changeRbutton
 * and replaces the container's content with a newly created fragment for that tab.
 */
package com.mm.merchantsmatter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.fragments.FragmentHomeOne;
import com.mm.merchantsmatter.fragments.FragmentHomeThree;
import com.mm.merchantsmatter.fragments.FragmentHomeTwo;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends FragmentActivity{

	RadioButton homeBtn;
	RadioButton jxyBtn;
	RadioButton userBtn;
	RadioButton[] rButton;
	List<Fragment> list_frament ;
	// 绑定事件
	public CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// 对不同的按钮进行不同的处理

			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.home_rbtn:
					changeRbutton(homeBtn);
					// replace rather than add, so only one tab fragment sits in the container at a
					// time. Each switch builds a new instance, so a tab's earlier fragment state
					// is not reused.
					getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentHomeOne()).commit();
					break;
				case R.id.jxy_rbtn:
					changeRbutton(jxyBtn);
					getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentHomeTwo()).commit();
					break;
				case R.id.user_rbtn:
					changeRbutton(userBtn);
					getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentHomeThree()).commit();
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);

		initObj();
	}
	
	public void initObj(){
		homeBtn=(RadioButton) findViewById(R.id.home_rbtn);
		jxyBtn=(RadioButton) findViewById(R.id.jxy_rbtn);
		userBtn=(RadioButton) findViewById(R.id.user_rbtn);
		
		homeBtn.setOnCheckedChangeListener(radioButtonListener);
		jxyBtn.setOnCheckedChangeListener(radioButtonListener);
		userBtn.setOnCheckedChangeListener(radioButtonListener);
		rButton=new RadioButton[]{homeBtn,jxyBtn,userBtn};
		list_frament=new ArrayList<Fragment>();
		list_frament.add(new FragmentHomeOne());
		list_frament.add(new FragmentHomeTwo());
		list_frament.add(new FragmentHomeThree());
		//设置首页的frament
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentHomeOne()).commit();
	}
	

	/**
	 * Keeps the three buttons mutually exclusive by hand, unchecking every entry in rButton except
	 * r. initObj must have filled rButton before this runs.
	 */
	public void changeRbutton(RadioButton r){
		for(int i=0;i<rButton.length;i++){
			if(rButton[i]!=r){
				rButton[i].setChecked(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_page, menu);
		return true;
	}

	
}
