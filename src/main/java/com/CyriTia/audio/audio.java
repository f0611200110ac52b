/*
 * Keeps a context and a MediaPlayer field; CreatAudio always returns true without loading
 * anything, and CloseAudio stops the player only when it is non-null.
 */
package com.CyriTia.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class audio {
	private Context Context1 = null;
	
	private MediaPlayer mp_MaxAudioFile = null;
	
	public audio(Context Context1){
		this.Context1 = Context1;
	}
	
	public boolean CreatAudio(int nResourcesID){
		boolean bSuccess = true;
	    return bSuccess;
	}
	
    public void CloseAudio(){
		if (mp_MaxAudioFile != null) {
			mp_MaxAudioFile.stop();
		}
	}
}
