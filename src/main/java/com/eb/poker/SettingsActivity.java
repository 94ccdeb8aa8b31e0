/*
 * Lets the user edit a nickname, a private flag, a font style and a font size, and saves each
 * change at once to the "settings" preferences. onCreate restores the saved choices into the views
 * and only then attaches listeners. The style and size listeners also set GlobalState.fontName and
 * GlobalState.fontSize and redraw a preview through refreshPreview. The booleans style1-3 and
 * size1-3 record which radio button to check next time, while font1 and fontsize1 hold the values
 * those buttons stand for.
 */
package com.eb.poker;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class SettingsActivity extends AppCompatActivity {
	
	EditText nicknameField;							// The users nick name
	CheckBox privateCheckBox;						// The users private choice
	
	RadioGroup fontStyleGroup;
	RadioGroup fontSizeGroup;
	
	RadioButton styleRadio1;
	RadioButton styleRadio2;
	RadioButton styleRadio3;
	
	RadioButton sizeRadio1;
	RadioButton sizeRadio2;
	RadioButton sizeRadio3;
	
	TextView previewText;
	Typeface previewTypeface;				// The preview typeface
	
	// Refreshes the preview window
	private void refreshPreview() {
		// Loads the typeface from assets on every call, using whatever file name
		// GlobalState.fontName holds, so the preview shows the global setting rather than the
		// radio state.
		previewText.setTypeface(Typeface.createFromAsset(getAssets(), GlobalState.fontName));
		previewText.setTextSize(GlobalState.fontSize);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		// The current session preferences for the Settings Class

		final SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
		
		previewTypeface = Typeface.createFromAsset(getAssets(), GlobalState.fontName);
		
		nicknameField = (EditText) findViewById(R.id.etNickname);
		privateCheckBox = (CheckBox) findViewById(R.id.chkPrivate);	
		
		fontStyleGroup = (RadioGroup) findViewById(R.id.rgFontStyle);
		fontSizeGroup = (RadioGroup) findViewById(R.id.rgFontSize);
		
		styleRadio1 = (RadioButton) findViewById(R.id.rbStyle1);
		styleRadio2 = (RadioButton) findViewById(R.id.rbStyle2);
		styleRadio3 = (RadioButton) findViewById(R.id.rbStyle3);
		
		sizeRadio1 = (RadioButton) findViewById(R.id.rbSize1);
		sizeRadio2 = (RadioButton) findViewById(R.id.rbSize2);
		sizeRadio3 = (RadioButton) findViewById(R.id.rbSize3);
		
		previewText = (TextView) findViewById(R.id.tvPreview);

		// Retrieve the users nickname
		 nicknameField.setText(prefs.getString("nickname", GlobalState.getLoginName("settings")));
		
		// Retrieve the private choice
		privateCheckBox.setChecked(prefs.getBoolean("isprivate", false));
		
		// Retrieve the last preferred font style choice
		styleRadio1.setChecked(prefs.getBoolean("style1", true));
		// Style 1 and size 1 default to checked so that a first run shows a selection; a saved
		// true for option 2 or 3 is applied after it.
		styleRadio2.setChecked(prefs.getBoolean("style2", false));
		styleRadio3.setChecked(prefs.getBoolean("style3", false));
		
		// Retrieve the last preferred font size choice
		sizeRadio1.setChecked(prefs.getBoolean("size1", true));
		sizeRadio2.setChecked(prefs.getBoolean("size2", false));
		sizeRadio3.setChecked(prefs.getBoolean("size3", false));

		// Perform the initial refresh of the preview text font size and style
		refreshPreview();
		
		// Hook the controls listeners
		
		// On nickname changed
		nicknameField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
			public void afterTextChanged(Editable text) {
				// Commits on every edit, so the stored nickname always matches the field; the
				// listener is added after the saved text is set, so restoring does not write it
				// back.
				prefs.edit().putString("nickname", text.toString()).commit();
			}
		});
		
		// On private choice changed
		privateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				prefs.edit().putBoolean("isprivate", isChecked).commit();
			}
		});

		
		// On Style(Font Set) control changed
		fontStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);			
				// The choice is matched on the button's displayed text; a button whose text is
				// none of the three strings changes nothing, though the preview is still
				// refreshed.
				if (checkedRadioButton.getText().equals("Style 1")){
					SharedPreferences.Editor edit = prefs.edit();
					// Font names are asset file names that refreshPreview passes to
					// Typeface.createFromAsset, so each one must exist under assets.
					GlobalState.fontName = "Basic-Regular.ttf";					
					edit.putString("font1", GlobalState.fontName.toString());
					// All three flags are written each time, so exactly one style is marked true
					// on the next restore.
					edit.putBoolean("style1", true);
					edit.putBoolean("style2", false);
					edit.putBoolean("style3", false);
					edit.commit();
				}
				if (checkedRadioButton.getText().equals("Style 2")){
					SharedPreferences.Editor edit = prefs.edit();
					GlobalState.fontName = "Rye-Regular.ttf";					
					edit.putString("font1", GlobalState.fontName.toString());
					edit.putBoolean("style1", false);
					edit.putBoolean("style2", true);
					edit.putBoolean("style3", false);
					edit.commit();
				}
				if (checkedRadioButton.getText().equals("Style 3")){
					SharedPreferences.Editor edit = prefs.edit();
					GlobalState.fontName = "VT323-Regular.ttf";
					edit.putString("font1", GlobalState.fontName.toString());
					edit.putBoolean("style1", false);
					edit.putBoolean("style2", false);
					edit.putBoolean("style3", true);
					edit.commit();
				}	
				
				refreshPreview();
			}	    
        });
		
		// On Size(Font Size) control changed
		fontSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);			
				if (checkedRadioButton.getText().equals("Small")){
					SharedPreferences.Editor edit = prefs.edit();
					// Sizes are scaled-pixel values for setTextSize: Small 9, Medium 11, Large 15;
					// the chosen number is also stored under fontsize1.
					GlobalState.fontSize = 9;
					edit.putInt("fontsize1", GlobalState.fontSize);
					edit.putBoolean("size1", true);
					edit.putBoolean("size2", false);
					edit.putBoolean("size3", false);
					edit.commit();
				}
				if (checkedRadioButton.getText().equals("Medium")){
					SharedPreferences.Editor edit = prefs.edit();
					GlobalState.fontSize = 11;
					edit.putInt("fontsize1", GlobalState.fontSize);
					edit.putBoolean("size1", false);
					edit.putBoolean("size2", true);
					edit.putBoolean("size3", false);
					edit.commit();
				}
				if (checkedRadioButton.getText().equals("Large")){
					SharedPreferences.Editor edit = prefs.edit();
					GlobalState.fontSize = 15;
					edit.putInt("fontsize1", GlobalState.fontSize);
					edit.putBoolean("size1", false);
					edit.putBoolean("size2", false);
					edit.putBoolean("size3", true);
					edit.commit();
				}	
				
				refreshPreview();
			}	    
        });

	}
}
