/*
 * Search screen for stock codes and names that types through its own number and letter keyboards
 * instead of the system one. Each text change restarts a 1200 ms timer; when it fires with text in
 * the field, reqdata hands the keyword to the shared StockHelper runnable on a new thread.
 * onResume registers this screen and its adapter with the shared handler, and updateView shows a
 * result list passed to it. With the field empty the list shows search history: CodeEntity rows
 * kept in the database under ids counted by a preference. Tapping a row saves it to history if it
 * is new and opens the stock screen with the whole list.
 */
package com.velrodor;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.Const;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.CodeEntity;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.fragment.util.adapter.SearchListAdapter;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.util.CountlyUtil;
import com.velrodor.view.ClearEditText;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 搜索代码名称界面
 */
public class SearchActivity extends FinalActivity implements Const{
	@ViewInject(id = R.id.search_list)
	ListView listView;
	@ViewInject(id = R.id.search_input)
	ClearEditText searchInput;
	@ViewInject(click = "btnClick", id = R.id.stock_backbtn)
	ImageButton backbtn;
	@ViewInject(click = "btnClick", id = R.id.stock_searchbtn)
	ImageButton serachbtn;
	@ViewInject(click = "btnClick", id=R.id.clear_his_btn)
	TextView clearBtn;
	/**
	 * Database holding the search history; every history row is a CodeEntity saved through it.
	 */
	private DBHelper db;
	/**
	 * Backs the list in both modes, history or search results; item clicks index into whatever
	 * list it currently holds.
	 */
	private SearchListAdapter searchadapter;
	
	@ViewInject(id = R.id.searchbox_num_keyboard)
	LinearLayout codeKeyboard;
	private Keyboard keyboardcode;

	@ViewInject(click = "mOnClick", id = R.id.num_key_hide)
	Button btnhide;
	@ViewInject(click = "mOnClick", id = R.id.num_key_clear)
	Button btnclear;

	@ViewInject(id = R.id.searchbox_eng_keyboard)
	LinearLayout enKeyboard;
	private Keyboard keyboardlower;
	private Keyboard keyboardup;
	/**
	 * True while the letter keys show upper-case labels; upCase flips it together with the labels.
	 */
	private boolean isupcase = false;

	// 拼音键盘
	@ViewInject(click = "mOnClick", id = R.id.eng_key_Del)
	RelativeLayout btnEndel;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_Q)
	Button btnQ;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_W)
	Button btnW;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_E)
	Button btnE;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_R)
	Button btnR;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_T)
	Button btnT;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_Y)
	Button btnY;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_U)
	Button btnU;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_I)
	Button btnI;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_O)
	Button btnO;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_P)
	Button btnP;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_A)
	Button btnA;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_S)
	Button btnS;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_D)
	Button btnD;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_F)
	Button btnF;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_G)
	Button btnG;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_H)
	Button btnH;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_J)
	Button btnJ;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_K)
	Button btnK;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_L)
	Button btnL;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_Shift)
	RelativeLayout btnShift;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_Z)
	Button btnZ;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_X)
	Button btnX;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_C)
	Button btnC;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_V)
	Button btnV;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_B)
	Button btnB;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_N)
	Button btnN;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_M)
	Button btnM;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_Search)
	Button btnEnSearch;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_Space)
	Button btnSpace;
	@ViewInject(click = "mOnClick", id = R.id.eng_key_123)
	Button btn123;
	
	// 数字键盘
	@ViewInject(click = "mOnClick", id = R.id.num_key_abc)
	Button btnabc;
	@ViewInject(click = "mOnClick", id = R.id.num_key_600)
	Button btn600;
	@ViewInject(click = "mOnClick", id = R.id.num_key_00)
	Button btn00;
	@ViewInject(click = "mOnClick", id = R.id.num_key_300)
	Button btn300;
	@ViewInject(click = "mOnClick", id = R.id.num_key_002)
	Button btn002;
	@ViewInject(click = "mOnClick", id = R.id.num_key_7)
	Button btn7;
	@ViewInject(click = "mOnClick", id = R.id.num_key_8)
	Button btn8;
	@ViewInject(click = "mOnClick", id = R.id.num_key_9)
	Button btn9;
	@ViewInject(click = "mOnClick", id = R.id.num_key_4)
	Button btn4;
	@ViewInject(click = "mOnClick", id = R.id.num_key_5)
	Button btn5;
	@ViewInject(click = "mOnClick", id = R.id.num_key_6)
	Button btn6;
	@ViewInject(click = "mOnClick", id = R.id.num_key_1)
	Button btn1;
	@ViewInject(click = "mOnClick", id = R.id.num_key_2)
	Button btn2;
	@ViewInject(click = "mOnClick", id = R.id.num_key_3)
	Button btn3;
	@ViewInject(click = "mOnClick", id = R.id.num_key_search)
	Button btnsearch;
	@ViewInject(click = "mOnClick", id = R.id.num_key_del)
	RelativeLayout btndel;
	@ViewInject(click = "mOnClick", id = R.id.num_key_0)
	Button btn0;

	/**
	 * Touching the field decides which custom keyboard shows. Returning false leaves the event
	 * unconsumed, so the field still handles it, for example to place the cursor.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// With the letter keyboard up, the number keyboard stays hidden so at most one custom
			// keyboard shows; otherwise a hidden number keyboard slides in.
			if (enKeyboard.getVisibility() == View.VISIBLE)
				codeKeyboard.setVisibility(View.GONE);
			else if (codeKeyboard.getVisibility() == View.GONE) {
				codeKeyboard.setVisibility(View.VISIBLE);
				final Animation anima = AnimationUtils.loadAnimation(SearchActivity.this,
						R.anim.slide_in_from_bottom);
				codeKeyboard.startAnimation(anima);
			}
			return false;
		}

	};

	KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
		}

	};

	AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			// position indexes the adapter's current list, which may be history rows or search
			// results.
			CodeEntity code = searchadapter.getCodes().get(position);
			boolean isinsert = true;
			
			SharePerfenceUtil sp = SharePerfenceUtil.getInstance(SearchActivity.this);
			// SEARCH_RECENT_TAG holds the id given to the last saved history row; a stored 5 wraps
			// to 0 before the increment, so ids run 1 to 5 and the sixth save reuses id 1.
			int search_tag = sp.getIntValue("SEARCH_RECENT_TAG");
			if(search_tag == 5) {
				search_tag = 0;
			}
			search_tag+=1;
			// 转义单引号，避免拼接的查询条件被破坏
			String codestr = code.getCodestr() == null ? null : code.getCodestr().replace("'", "''");
			String where = "setcode="+code.getSetcode()+" and codestr='"+codestr+"'";
			// Checks whether this market and code pair is already in history; if it is, nothing is
			// written and the counter stays as it was.
			List chklist = db.queryWhere(CodeEntity.class,where);
			if(chklist==null || chklist.isEmpty()){
				// The slot about to be reused is emptied first, so the save below replaces
				// whatever row held that id; for example a stored counter of 3 becomes 4, row 4 is
				// deleted and the tapped code is saved as id 4.
				db.delById(CodeEntity.class, String.valueOf(search_tag));
			}else{
				isinsert = false;
			}
			if(isinsert){
				// The counter is written back only when a row is actually saved.
				sp.setIntValue("SEARCH_RECENT_TAG", search_tag);
				code.setId(String.valueOf(search_tag));
				db.save(code);
			}
			
			
			// One Quote per row in the list, not just the tapped one, so the stock screen receives
			// the full list and position picks the tapped entry; the market code is narrowed to
			// short for Quote.
			ArrayList<Quote> clist = new ArrayList<Quote>();
			for(int i=0;i<searchadapter.getCodes().size();i++){
				CodeEntity ce = searchadapter.getCodes().get(i);
				Quote quote= new Quote();
				quote.setSetcode((short) ce.getSetcode());
				quote.setCode(ce.getCodestr());
				quote.setName(ce.getCodename());
				clist.add(quote);
			}
			
			StockUtils.startStock(SearchActivity.this, clist, position);
		}
		
	};
	/**
	 * Builds the screen, loads history into the list and stops the system keyboard from opening
	 * for the search field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this comes first; the
		// @ViewInject fields are filled when the layout is set and are used only after
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		db = DBHelper.getInstance(getApplicationContext());
		
		keyboardcode = new Keyboard(this, R.layout.keyboard_code);
		keyboardlower = new Keyboard(this, R.layout.keyboard_pinyin_lowercase);
		keyboardup = new Keyboard(this, R.layout.keyboard_pinyin);
		searchInput.setOnTouchListener(onTouchListener);  
		searchInput.addTextChangedListener(new TextFilter(searchInput));
		// Touches landing on the letter keyboard outside its keys are consumed here instead of
		// reaching the views behind it.
		enKeyboard.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// History is loaded once here; a null or empty result hides the clear button and leaves
		// the adapter with an empty list rather than null.
		ArrayList<CodeEntity> mlist = new ArrayList<CodeEntity>();
		List querylist = db.queryAll(CodeEntity.class);
		if(querylist==null || querylist.isEmpty()){
			clearBtn.setVisibility(View.GONE);
		}else{
			mlist.addAll(querylist);
		}
		searchadapter = new SearchListAdapter(SearchActivity.this,mlist);
		listView.setAdapter(searchadapter);
		listView.setOnItemClickListener(searchItemClickListener);
		
		// Up to API level 10 the field takes input type NULL so no system keyboard appears; later
		// versions hide it for the window and turn off showing it on focus, so only the custom
		// keyboards type while the field keeps its cursor.
		if (Build.VERSION.SDK_INT <= 10) {
			searchInput.setInputType(InputType.TYPE_NULL); 
		}else {
			this.getWindow().setSoftInputMode(
				      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
					Class<EditText> cls = EditText.class;
					Method setSoftInputShownOnFocus;
					// setShowSoftInputOnFocus is looked up by name at run time; if the lookup or
					// the call fails, the exception is only printed and the screen carries on.
					setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
					setSoftInputShownOnFocus.setAccessible(true);
					setSoftInputShownOnFocus.invoke(searchInput, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		// Records a search-screen event tagged with the current user's id.
		CountlyUtil.cSearchEvent(PersonalCenterApp.getUSER().getUid());
	}

	/**
	 * Handles the header buttons and the clear button, matched by view identity; the back button
	 * here finishes with no result, unlike the hardware back key.
	 */
	public void btnClick(View v) {
		if (v == backbtn) {
			finish();
		}  else if (v == serachbtn) {
			reqdata();
		} else if(v==clearBtn) {
			// Clearing removes every history row and empties the adapter's list in place;
			// SEARCH_RECENT_TAG is left as is, so the next saved row continues from the old count.
			db.delAll(CodeEntity.class);
			clearBtn.setVisibility(View.GONE);
			searchadapter.getCodes().removeAll(searchadapter.getCodes());
			searchadapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * The hardware back key returns the field's current text to the caller under "codevalue" with
	 * result code 1 and reports the key as handled; other keys get the default handling and its
	 * answer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("codevalue", searchInput.getText().toString());
			setResult(1, intent);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause so Umeng analytics sees this screen's
		// sessions.
		MobclickAgent.onResume(this);
		// The shared handler answers the screen shown last, so each screen takes it as it shows
		// (another search screen may have taken it meanwhile). Then the search reruns for any text
		// still in the field, for example after returning from a stock screen.
		StockHelper.mHandler.setSearchActivity(SearchActivity.this);
		StockHelper.mHandler.setSearchadapter(searchadapter);
		reqdata();
	}
	
	/**
	 * Starts a search only for non-empty text. The runnable is one shared object, so its request
	 * tag and keyword are set just before each start and a later call overwrites them; the adapter
	 * also receives the keyword. Called both from the UI thread and from the debounce timer's
	 * thread.
	 */
	private void  reqdata() {
		if(!"".equals(searchInput.getText().toString())){
			searchadapter.setSearchstr(searchInput.getText().toString());
			StockHelper.mRunnable.setReqtag(8);
			StockHelper.mRunnable.setKeyStr(searchInput.getText().toString());
			new Thread(StockHelper.mRunnable).start();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	/**
	 * Handles every custom keyboard key, matched by view identity. Any key not caught by an
	 * earlier branch must be a Button, because the last branch casts it and inserts its label; the
	 * RelativeLayout keys, both deletes and shift, are handled before that.
	 */
	public void mOnClick(View view) {
		if (view == btndel || view == btnEndel) {
			// Deletes the character before the cursor; with the cursor at 0 nothing changes.
			// Example: "6001" with the cursor at 4 becomes "600" with the cursor at 3, set again
			// because setText replaces the text.
			if (searchInput.length() > 0) {
				int index = searchInput.getSelectionStart();
				StringBuffer sb = new StringBuffer(searchInput.getText()
						.toString());
				if (index > 0) {
					sb = sb.delete(index - 1, index);
					searchInput.setText(sb);
					searchInput.setSelection(index - 1);
				}
			}
		} else if (view == btnhide) {
			final Animation anima = AnimationUtils.loadAnimation(SearchActivity.this,
					R.anim.slide_out_to_bottom);
			codeKeyboard.startAnimation(anima);
			// The keyboard is set GONE only when the slide-out ends, so the animation plays on a
			// visible view.
			anima.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					codeKeyboard.setVisibility(View.GONE);
				}
			});
		} else if (view == btnclear) {
			// Emptying the field fires the watcher's afterTextChanged, which switches the list
			// back to history.
			searchInput.setText("");
		} else if (view == btnsearch || view == btnEnSearch) {
			reqdata();
		} else if(view == btnabc) {
			// Swaps the number keyboard for the letter keyboard, each with its slide animation.
			codeKeyboard.startAnimation(AnimationUtils.loadAnimation(SearchActivity.this,
					R.anim.slide_out_to_bottom));
			codeKeyboard.setVisibility(View.GONE);
			enKeyboard.setVisibility(View.VISIBLE);
			enKeyboard.startAnimation(AnimationUtils.loadAnimation(SearchActivity.this,
					R.anim.slide_in_from_bottom));
		} else if(view == btn123) {
			codeKeyboard.setVisibility(View.VISIBLE);
			codeKeyboard.startAnimation(AnimationUtils.loadAnimation(SearchActivity.this,
					R.anim.slide_in_from_bottom));
			enKeyboard.startAnimation(AnimationUtils.loadAnimation(SearchActivity.this,
					R.anim.slide_out_to_bottom));
			enKeyboard.setVisibility(View.GONE);
			// With the flag forced false, upCase takes its upper-case branch, so the letter keys
			// show upper case when next displayed.
			isupcase = false;
			upCase();
		} else if(view == btnShift) {
			upCase();
		} else if(view == btnSpace){
			// Inserts a space at the cursor and moves the cursor past it; for example "600" with
			// the cursor at 3 becomes "600 " with the cursor at 4. An empty field gets no space.
			if (searchInput.length() > 0) {
				int index = searchInput.getSelectionStart();
				StringBuffer sb = new StringBuffer(searchInput.getText()
						.toString());
				if (index > 0) {
					sb = sb.insert(index, " ");
					searchInput.setText(sb);
				}
				searchInput.setSelection(index + 1);
			}
		} else {
			// Inserts the key's label at the cursor, so multi-character keys such as 600 or 002
			// add the whole string; for example "1" with the cursor at 1 plus label "600" gives
			// "1600" with the cursor at 4.
			Button btnview = (Button) view;
			CharSequence label = btnview.getText();
			int index = searchInput.getSelectionStart();
			StringBuffer sb = new StringBuffer(searchInput.getText()
					.toString());
			// getSelectionStart returns -1 when the field has no cursor, and then nothing is
			// inserted.
			if (index >= 0) {
				sb = sb.insert(index, label);
				searchInput.setText(sb);
				searchInput.setSelection(index + label.length());
			}
		}

	}

	/**
	 * Toggles isupcase and rewrites every letter key's label in the matching case; since mOnClick
	 * inserts a key's label, the case of typed letters follows the labels.
	 */
	private void upCase() {
		if (!isupcase) {
			isupcase = true;
			btnA.setText(btnA.getText().toString().toUpperCase());
			btnB.setText(btnB.getText().toString().toUpperCase());
			btnC.setText(btnC.getText().toString().toUpperCase());
			btnD.setText(btnD.getText().toString().toUpperCase());
			btnE.setText(btnE.getText().toString().toUpperCase());
			btnF.setText(btnF.getText().toString().toUpperCase());
			btnG.setText(btnG.getText().toString().toUpperCase());
			btnH.setText(btnH.getText().toString().toUpperCase());
			btnI.setText(btnI.getText().toString().toUpperCase());
			btnJ.setText(btnJ.getText().toString().toUpperCase());
			btnK.setText(btnK.getText().toString().toUpperCase());
			btnL.setText(btnL.getText().toString().toUpperCase());
			btnM.setText(btnM.getText().toString().toUpperCase());
			btnN.setText(btnN.getText().toString().toUpperCase());
			btnO.setText(btnO.getText().toString().toUpperCase());
			btnP.setText(btnP.getText().toString().toUpperCase());
			btnQ.setText(btnQ.getText().toString().toUpperCase());
			btnR.setText(btnR.getText().toString().toUpperCase());
			btnS.setText(btnS.getText().toString().toUpperCase());
			btnT.setText(btnT.getText().toString().toUpperCase());
			btnU.setText(btnU.getText().toString().toUpperCase());
			btnV.setText(btnV.getText().toString().toUpperCase());
			btnW.setText(btnW.getText().toString().toUpperCase());
			btnX.setText(btnX.getText().toString().toUpperCase());
			btnY.setText(btnY.getText().toString().toUpperCase());
			btnZ.setText(btnZ.getText().toString().toUpperCase());
		} else {
			isupcase = false;
			btnA.setText(btnA.getText().toString().toLowerCase());
			btnB.setText(btnB.getText().toString().toLowerCase());
			btnC.setText(btnC.getText().toString().toLowerCase());
			btnD.setText(btnD.getText().toString().toLowerCase());
			btnE.setText(btnE.getText().toString().toLowerCase());
			btnF.setText(btnF.getText().toString().toLowerCase());
			btnG.setText(btnG.getText().toString().toLowerCase());
			btnH.setText(btnH.getText().toString().toLowerCase());
			btnI.setText(btnI.getText().toString().toLowerCase());
			btnJ.setText(btnJ.getText().toString().toLowerCase());
			btnK.setText(btnK.getText().toString().toLowerCase());
			btnL.setText(btnL.getText().toString().toLowerCase());
			btnM.setText(btnM.getText().toString().toLowerCase());
			btnN.setText(btnN.getText().toString().toLowerCase());
			btnO.setText(btnO.getText().toString().toLowerCase());
			btnP.setText(btnP.getText().toString().toLowerCase());
			btnQ.setText(btnQ.getText().toString().toLowerCase());
			btnR.setText(btnR.getText().toString().toLowerCase());
			btnS.setText(btnS.getText().toString().toLowerCase());
			btnT.setText(btnT.getText().toString().toLowerCase());
			btnU.setText(btnU.getText().toString().toLowerCase());
			btnV.setText(btnV.getText().toString().toLowerCase());
			btnW.setText(btnW.getText().toString().toLowerCase());
			btnX.setText(btnX.getText().toString().toLowerCase());
			btnY.setText(btnY.getText().toString().toLowerCase());
			btnZ.setText(btnZ.getText().toString().toLowerCase());
		}
	}
	
	/**
	 * Shows a search result list: a non-empty one replaces the adapter's list, while null or empty
	 * hides the list and reuses clearBtn to show the no-data text. It touches views, so it must
	 * run on the main thread.
	 */
	public void updateView(ArrayList<CodeEntity> codeslist) {
		if (codeslist!=null && !codeslist.isEmpty()) {
			clearBtn.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			searchadapter.setCodes(codeslist);
			searchadapter.notifyDataSetChanged();
		} else 	{
			clearBtn.setText(getResources().getString(R.string.search_data_none));
			clearBtn.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Watches the search field: emptying it restores history at once, and any change restarts the
	 * debounce timer that later triggers reqdata.
	 */
	private class TextFilter implements TextWatcher {
		private EditText mEditText;
		/**
		 * One Timer per watcher runs every scheduled task on its own background thread.
		 */
		private Timer timer;
		private MyTask timerTask;
		
		public TextFilter(EditText searchInput) {
			this.mEditText = searchInput;
			this.timer = new Timer();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field means history mode: show the list with the clear-history label, reset
			// the adapter's search string and reload every history row from the database.
			if ("".equals(mEditText.getText().toString())) {
				listView.setVisibility(View.VISIBLE);
				clearBtn.setVisibility(View.VISIBLE);
				clearBtn.setText(
						getResources().getString(R.string.search_his_clear));
				searchadapter.setSearchstr("");
				searchadapter.setCodes((ArrayList<CodeEntity>) db.queryAll(CodeEntity.class));
				searchadapter.notifyDataSetChanged();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each change cancels the pending task and schedules a new one 1200 ms later, so
			// typing 6, 0, 0 in quick succession gives one search for "600" 1.2 s after the last
			// key.
			if (timerTask != null) {
				timerTask .cancel();
			}
			timerTask = new MyTask();
			timer.schedule(timerTask, 1200);
		}
	
		/**
		 * Runs on the Timer's thread; the field is checked again because it may have been emptied
		 * during the delay.
		 */
		class MyTask extends TimerTask {
	        @Override
	        public void run() {
	        	if (!"".equals(mEditText.getText().toString())) {
	        		reqdata();
				}
	        }
		}

		
	}

}
