/*
 * Search screen. Typed queries are saved to a comma-separated history in the "search_history"
 * preferences, newest first, and then open SeekDetailsActivity with the query in the extra
 * "context". Tapping a history row fills the box and clicks the search button. A fixed keyword
 * list is laid out as weighted button rows, and each button opens the details screen with its own
 * text. The clear-text button is visible only while the box holds text.
 */
package com.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.adapter.SearchAutoAdapter;
import com.fenririo.SearchAutoData;
import com.fenvalin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SeekActivity extends FragmentActivity implements View.OnClickListener{
	private EditText SeekEdit;
	private String edittext;
	private ImageButton Seek_goback, seekButton, SeekEdit_button;
	private LinearLayout Lin_seek_buttons;
	private Button delete_seek;
	private ListView Seek_list;
	/**
	 * This name serves as both the preferences file name and the key of the history string inside
	 * it.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	private SharedPreferences sp;
	private SearchAutoAdapter mSearchAutoAdapter;
	
	private static String[] testName = new String[] { "孤独的人是可耻的", "一万次悲伤","玛卡瑞纳", "Don't break my heart", "再见杰克","斑马斑马", "向阳花" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_activity);
		// sp is opened before findView so that the search and clear handlers wired there can use
		// it.
		sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		findView();
		}

	public void findView() {
		SeekEdit = (EditText) findViewById(R.id.SeekEdit);
		Seek_goback = (ImageButton) findViewById(R.id.Seek_goback);
		seekButton = (ImageButton) findViewById(R.id.seekButton);
		SeekEdit_button = (ImageButton) findViewById(R.id.SeekEdit_button);
		Lin_seek_buttons = (LinearLayout) findViewById(R.id.Lin_seek_buttons);
		delete_seek = (Button)findViewById(R.id.delete_seek);
		mSearchAutoAdapter = new SearchAutoAdapter(this, -1, this);//搜索历史
		Seek_list = (ListView)findViewById(R.id.Seek_list);
		Seek_list.setAdapter(mSearchAutoAdapter);
		
		Seek_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchAutoData data = 
		                (SearchAutoData) mSearchAutoAdapter.getItem(position);
				SeekEdit.setText(data.getContent());
				// performClick runs the seekButton branch of onClick, so a history row is saved
				// again and its details are opened.
				seekButton.performClick();
			}
		});
		
		SeekEdit.addTextChangedListener(mTextWatcher);
		seekButton.setOnClickListener(this);
		Seek_goback.setOnClickListener(this);
		delete_seek.setOnClickListener(this);
		SeekEdit_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						SeekEdit.setText("");
					}
				});
		// Each button's weight is 1 below 3 characters, 2 below 8 and 3 otherwise, and a row is
		// closed once its weights reach 5. Traced over testName: 3+2 makes the first row, 2+3 the
		// second, and 2+2+2 the third.
		int size = testName.length;
        
        // One LayoutParams object is shared by every row.
        LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalParams.setMargins(25, 14, 25, 0);
        
        ArrayList<Button> childBtns  = new ArrayList<>();
        LinearLayout horizLL;
        int     totoalBtns = 0;
        
        for(int idx = 0; idx < size; ++idx) {
            String btnText  = testName[idx];
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int textLen = btnText.length();
            if(textLen < 3) {        
                childParams.weight = 1;
                totoalBtns += 1;
            }else if(textLen < 8) {
                childParams.weight = 2;
                totoalBtns += 2;
            } else {
                childParams.weight = 3;
                totoalBtns += 3;
            }
            // A width of 0 lets the weights divide the row width, so a weight-3 button gets 3/5 of
            // a full row.
            childParams.width = 0;
            childParams.setMargins(5, 5, 5, 5);
            
            Button childBtn = (Button) LayoutInflater.from(this).inflate(R.layout.seek_button, null);
            childBtn.setText(btnText);
            // The tag holds the keyword that the click listener sends as "context".
            childBtn.setTag(btnText);
            childBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String context = (String)v.getTag();
					Intent intent = new Intent(SeekActivity.this, SeekDetailsActivity.class);
					intent.putExtra("context",context );
					startActivity(intent);
				}
			});
            childBtn.setLayoutParams(childParams);
            childBtns.add(childBtn);
            if(totoalBtns >= 5) {
                horizLL = new LinearLayout(this);
                horizLL.setOrientation(LinearLayout.HORIZONTAL);
                horizLL.setLayoutParams(horizontalParams);
                for(Button addBtn : childBtns) 
                    horizLL.addView(addBtn);
                Lin_seek_buttons.addView(horizLL);
                // The list is emptied and the total reset so the next row starts fresh.
                childBtns.clear();
                totoalBtns = 0;
            }
 
        }
        
        // Adds any leftover buttons whose weights stayed below 5 as a shorter last row.
        if(!childBtns.isEmpty()) {
            horizLL = new LinearLayout(this);
            horizLL.setOrientation(LinearLayout.HORIZONTAL);
            horizLL.setLayoutParams(horizontalParams);
            for(Button addBtn : childBtns) 
                horizLL.addView(addBtn);
            Lin_seek_buttons.addView(horizLL);
            childBtns.clear();
        }
	}

	public boolean isEmptyString(String str) {
		// Text that is only whitespace counts as empty.
		return (str == null || "".equals(str.trim())) ? true : false;
	}
	
	TextWatcher mTextWatcher=new TextWatcher() { 
        
        @Override 
        public void onTextChanged(CharSequence s, int start, int before, int count) { 
                         
        } 
         
        @Override 
        public void beforeTextChanged(CharSequence s, int start, 
                        int count, int after) { 
                 
        } 
         
        @Override 
        public void afterTextChanged(Editable s) { 
                // toString never returns null here, so visibility depends only on whether the text
                // is empty.
                if(SeekEdit.getText().toString()!=null&&!SeekEdit.getText().toString().equals("")){
                	SeekEdit_button.setVisibility(View.VISIBLE);
                }else{
                	SeekEdit_button.setVisibility(View.INVISIBLE);
                }
        } 
    }; 
    
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Seek_goback:
			finish();
			break;
		case R.id.seekButton:
			edittext = SeekEdit.getEditableText().toString();
			if (!isEmptyString(edittext)) {
				saveSearchHistory();
				mSearchAutoAdapter.notifyDataSetChanged();
				Intent intent = new Intent(this, SeekDetailsActivity.class);
				intent.putExtra("context",edittext );
				startActivity(intent);
			}else{
				Toast.makeText(this,"你还什么都没查呢~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delete_seek:
			clearData();
			mSearchAutoAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	//清除
	public void clearData() {
		// clear() removes every key in this preferences file, which erases the whole history.
		sp.edit().clear().commit();
	}
		
	//保存历史
	private void saveSearchHistory() {
		// Trimmed so surrounding spaces don't create separate entries; an empty result saves
		// nothing.
		String history = SeekEdit.getText().toString().trim();
		if(history.length()<1)
			return;
		// An unset preference gives "", which splits into one empty entry, so the first save
		// writes "q,,". On the next read split drops the trailing empty strings and leaves just
		// ["q"].
		String[] arrayString = sp.getString(SEARCH_HISTORY, "").split(",");
		List<String> historys = new ArrayList<String>(Arrays.asList(arrayString));
		if (historys.size() > 0) {
			// Only the first matching entry is removed before the query is put at the front, so
			// "b,a," saving "a" becomes "a,b,".
			for (int i = 0; i < historys.size(); i++)
				if (history.equals(historys.get(i))) {
					historys.remove(i);
					break;
			}
			historys.add(0, history);
		}
		if (historys.size() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < historys.size(); i++)
				stringBuilder.append(historys.get(i) + ",");
			sp.edit().putString(SEARCH_HISTORY, stringBuilder.toString())
					.commit();
		} else {
			sp.edit().putString(SEARCH_HISTORY, history + ",").commit();
		}
	}
}
