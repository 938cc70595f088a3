package com.ZalraVio.DBZSoundboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoundboardActivity extends Activity implements View.OnClickListener {
	
	Resources resource;
	LinearLayout left;
	LinearLayout middle;
	LinearLayout right;
	AssetFileDescriptor fileDescriptor;
	SoundButton soundButton;
	Button market;
	Typeface typeface;
	DisplayMetrics metrics = new DisplayMetrics();
	private static int SCREEN_SIZE;
	private static int TEXT_SIZE;
	private static final String FONT = "font.ttf";
	private static final String TEXT_COLOR = "#0123d1";
	private static final String PATH = "sound";
	private static int COLUMN_COUNT;
	MediaPlayer mp;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        SCREEN_SIZE = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        
        // Only four size classes are handled. For any other value TEXT_SIZE and COLUMN_COUNT keep
        // their previous static values, which start at 0, so COLUMN_COUNT 0 falls through to the
        // three-column layout.
        switch(SCREEN_SIZE) {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
        	System.out.println("Screen Size: SMALL");
        	TEXT_SIZE = 16;
        	COLUMN_COUNT = 2;
        	break;
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        	System.out.println("Screen Size: NORMAL");
        	TEXT_SIZE = 20;
        	COLUMN_COUNT = 2;
        	break;
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
        	System.out.println("Screen Size: LARGE");
        	TEXT_SIZE = 20;
        	COLUMN_COUNT = 3;
        	break;
        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        	System.out.println("Screen Size: XLARGE");
        	TEXT_SIZE = 28;
        	COLUMN_COUNT = 3;
        	break;
        }
        
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The second Resources instance is built from the display metrics just read, so this must
        // come after getMetrics.
        resource = new Resources(getAssets(), metrics, null);
              
        try {
        	//load sound fx from assets folder
        	String[] files = getAssets().list(PATH);
        	
        	//to ensure it can find our sounds
        	System.out.println(files.length);
        	for (int i = 0; i < files.length; i++) {
        	    System.out.println(files[i]);
        	}
        	
        	//initialize layouts
        	left = findViewById(R.id.linearleft);
        	middle = findViewById(R.id.linearmiddle);
        	right = findViewById(R.id.linearright);
        	
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	params.setMargins(1, 1, 1, 5);
        	
        	if(COLUMN_COUNT == 2) {
        		// Each button takes half or a third of the screen width, less 2 pixels for the
        		// 1-pixel left and right margins. For example, 720 px wide with two columns gives
        		// 358 px.
        		params.width = (metrics.widthPixels/2) - 2;
        	} else {
        		params.width = (metrics.widthPixels/3) - 2;
        	}
        	
        	//set the composite font
        	typeface = Typeface.createFromAsset(getAssets(), FONT);
        	
        	//create a button for each sound fx
            for(int i = 0; i < files.length; i++) {
            	soundButton = new SoundButton(this);
            	//clean up name
        		String[] prefix = files[i].substring(2).split("\\.");
        		soundButton.setText(prefix[0]);
        		
            	soundButton.setTextSize(TEXT_SIZE);
           		soundButton.setTextColor(Color.parseColor(TEXT_COLOR));
            	soundButton.setBackgroundResource(R.drawable.soundbutton);
            	
            	//set composite font
            	soundButton.setTypeface(typeface);
            	
            	//set file name and id
            	soundButton.setFile(files[i]);
            	
            	// Ids start at 1 for the first file. The context menu later looks the button up
            	// again by this id through findViewById, so each id must stay unique among the
            	// views in the layout.
            	soundButton.setId(i+1);
            	
            	//set event listener
            	soundButton.setOnClickListener(this);
            	registerForContextMenu(soundButton);
            	
            	if(COLUMN_COUNT == 2) {
            		// With two columns, (i-2)%2 is 0 for even i and -1 for odd i (Java keeps the
            		// sign), so even positions go left and odd ones go right.
            		if ((i-2)%2 == 0) {
            			left.addView(soundButton, params);
            		} else {
            			right.addView(soundButton, params);
            		}
            	} else {
            		// The middle column is only made visible in the three-column layout.
            		middle.setVisibility(View.VISIBLE);
            		if (i%3 == 0) {
            			left.addView(soundButton, params);
            		} else if (i%3 == 1) {
            			middle.addView(soundButton, params);
            		} else {
            			right.addView(soundButton, params);
            		}
            	}
            }
        } catch (Exception e) {
        	//if exceptions abound
        	e.printStackTrace();
        }
        
        //market button stuff
        market = findViewById(R.id.market);
        
    	market.setTextSize(TEXT_SIZE);
   		market.setTextColor(Color.parseColor(TEXT_COLOR));
    	market.setBackgroundResource(R.drawable.soundbutton);
    	
    	//set composite font
    	market.setTypeface(typeface);
        
        //set event listener
        market.setOnClickListener(this);   
    }
    
	@Override
	public void onClick(View v) {
		// The exact class is compared, so a subclass of SoundButton would not be treated as a
		// sound.
		if(v.getClass() == SoundButton.class) {
			//display which sound was clicked
			System.out.println("File: " + ((SoundButton)v).getFile());
			try {
				//select path and load sound
				String path = PATH + "/" + ((SoundButton)v).getFile();
				fileDescriptor = this.getAssets().openFd(path);
				
				// A new player is created on every click and only released when it completes, so
				// taps can overlap sounds. A failed prepare leaves the player unreleased.
				mp = new MediaPlayer();
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
				   @Override
				   public void onPrepared(MediaPlayer player) {
				      // Playback starts only after prepare; since prepare() here is synchronous,
				      // this runs once it has finished.
				      player.start();
				   }
				});
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				// An asset is one region of a shared file, so the offset and length are passed
				// along instead of the whole descriptor.
				mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
				// The player keeps its own copy of the descriptor, so this one is closed now.
				fileDescriptor.close();
				mp.prepare();
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(v.getId() == R.id.market) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=SampleStudio sound board"));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				//no market app on this device
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Save Sound");
		// Both entries carry the button id as their item id, so onContextItemSelected can find
		// which button was pressed.
		menu.add(0, v.getId(), 0, "Save as Ringtone");
		menu.add(0, v.getId(), 0, "Save as Notification");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The titles are compared by reference; this matches only while the menu returns the same
		// string literals that were added.
		if(item.getTitle()=="Save as Ringtone") {
			saveas(((SoundButton)findViewById(item.getItemId())).getFile(), true);
		} else if(item.getTitle()=="Save as Notification") {
			saveas(((SoundButton)findViewById(item.getItemId())).getFile(), false);
		} else {
			return false;
		}
		return true;
	}
	
	public boolean saveas(String filename, boolean ringtone) {
	      //open the input stream for the resource
	      InputStream inputStream;
	      byte[] buffer;
	      String path;
	      try {
	         // The asset is read in one call, and the buffer size is taken from available(). The
	         // file written out is only as complete as that single read.
	         inputStream = getAssets().open(PATH + "/" + filename);
	         //get the size (in bytes) and create a byte array
	         buffer = new byte[inputStream.available()];
	         //read all the bytes
	         inputStream.read(buffer);
	         //close the input stream
	         inputStream.close();
	         
	         //set path
	         path = "/sdcard/media/audio/ringtones/";
	         // Notifications go to their own folder; ringtones use the default path.
	         if(!ringtone) {
	        	 path = "/sdcard/media/audio/notifications/";
	         }
	         
	         // Creates the target folder if it is missing. The result of mkdirs is not checked,
	         // and a failure shows up as FileNotFoundException below.
	        // If the directory containing the filename path doesn't exist then create it.
	         if (!new File(path).exists()) {
	        	 new File(path).mkdirs();
	         }
	         
	         //open the output stream
	         FileOutputStream outputStream = new FileOutputStream(path + filename);
	         try {
	            //write the contents of the buffer to it
	            outputStream.write(buffer);
	            //flush the stream
	            outputStream.flush();
	         } finally {
	            //close the stream, also when the write fails
	            outputStream.close();
	         }
	       } catch (FileNotFoundException e) {
	         //no permission to write new file in SDCard
	         e.printStackTrace();
	         return false;
	       } catch (IOException e) {
	         e.printStackTrace();
	         return false;
	       }
	        // Asks the media scanner to index the written file so it shows in sound pickers.
	        sendBroadcast(new Intent(
	                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
	                Uri.parse("file://" + path + filename)));
            File newSoundFile = new File(path, filename);
            //Create a new ContentValues object.
            ContentValues values = new ContentValues();

            // Add the values to the ContentValues object.
            values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, filename);
            // The MIME type is fixed as ogg whatever the asset's extension.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
            values.put(MediaStore.Audio.Media.ARTIST, "SampleStudio Soundboard");
            // All three flags are set whichever option was chosen, so the sound is offered as a
            // ringtone, a notification and an alarm.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            //Insert the ringtone entry into the database.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());
            getContentResolver().insert(uri, values);
	    return true;
	}
}
