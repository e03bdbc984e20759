/*
 * Collects the files that sit beside a media file in its parent folder and have a subtitle
 * extension, and wraps each one as a new Subtitle holding its lower-cased name and path. Files
 * whose base name equals the media title are skipped. An empty list comes back when nothing
 * matches.
 */
package com.obroria.playerxtreme.model.logic;

import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import org.videolan.libvlc.util.Extensions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <code>SubtitleFinder</code> searches the parent directory of the current 
 * media file and returns the subtitle files it finds
 */
public final class SubtitleFinder {
	private static SubtitleFinder INSTANCE = new SubtitleFinder();
	
	public static SubtitleFinder getInstance() {
		return INSTANCE;
	}
	
	private SubtitleFinder() {}
	
	public static List<Subtitle> findSubtitles(MediaFile file)	{
		String mediaFileName = file.getTitleWithoutExtension();
		List<Subtitle> subs = new ArrayList<>();
		 
		File dir = new File(file.getParentDirectoryPath());
		// listFiles() returns null when the folder is missing or unreadable, and then the empty
		// list is returned.
		File[] siblings = dir.listFiles();
		if (siblings != null && siblings.length != 0) {
			String fileName;
			int subExt;
			boolean matchingFile;
			boolean validExt;
			for (File f : siblings) {
				fileName = f.getName().toLowerCase(Locale.ENGLISH);
				// The extension keeps its dot, so "movie.en.srt" yields ".srt". Lower-casing first
				// lets ".SRT" match.
				subExt = fileName.lastIndexOf(".");
				if (subExt != -1) {
					validExt=Extensions.SUBTITLES.contains(fileName.substring(subExt));
					matchingFile = fileName.substring(0, subExt).equalsIgnoreCase(mediaFileName);
					// subExt is reused as a flag, where 1 keeps the file and 0 drops it.
					if(validExt && !matchingFile)
						subExt=1;
					else
						subExt=0;
				} else
					subExt=0;
				
				if(subExt==1){
					Subtitle subtitle = new Subtitle();
					subtitle.setSubtitleName(fileName);
					subtitle.setFilePath(f.getPath());
					subs.add(subtitle);
				}
			}
		}
		return subs;
		
	}
}
