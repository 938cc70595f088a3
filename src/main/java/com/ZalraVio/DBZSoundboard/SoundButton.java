package com.ZalraVio.DBZSoundboard;

import android.content.Context;
import android.widget.Button;

// A button for one sound, holding the name of its file under the assets' sound folder.
public class SoundButton extends Button {
	
	/**
	 * Null until setFile is called; holds a bare asset name such as 01Hello.ogg, not a path.
	 */
	private String file;
	
	public SoundButton(Context context) {
		super(context);
	}
	
	public String getFile() {
		return file;
	}
	
	public void setFile(String file) {
		this.file = file;
	}
}
