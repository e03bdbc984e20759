/*
 * Shows the detail screen for one media file received as the Serializable intent extra
 * "mediaFile". For local files the library's stored instance replaces the extra. When the file has
 * no OMDb metadata yet, the screen first shows plain file info and then asks OmdbInfoProvider for
 * metadata, rebinding when it arrives. DetailViews owns every view reference and has two modes:
 * bindMetadata (movie details, poster, a picker to swap metadata via OmdbSearchClient search
 * results) and bindFileInfo (codec, rate and path details). The activity handles clicks for back,
 * play and the IMDb block, and refreshes the playback progress bar in onResume.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.api.OmdbSearchClient;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.logic.OmdbInfoProvider;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.Notifications;
import com.obroria.playerxtreme.presentation.fragments.MovieListDialogFragment;
import com.obroria.playerxtreme.presentation.popup.MovieInfoListener;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.Date;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import xmw.app.playerxtreme.R;

/**
 * DetailViews.bindViews registers this activity as the click listener for the FAB, the back button
 * and the IMDb vote block, and onClick dispatches on the view id.
 */
public class MovieDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds this same activity instance and is passed to ExternalPlayerLauncher.play.
     */
    private Activity activity;

    /**
     * Starts as the intent extra and may be replaced by the library's instance in onCreate; both
     * bind modes read it, so it must be set before refreshViews runs.
     */
    private MediaFile mediaFile = null;
    /**
     * Set only in onCreate, either from the file or from the provider callback; refreshViews uses
     * its title to choose the bind mode.
     */
    private OmdbInfo omdbInfo = null;
    DetailViews views = null;
    /**
     * Activity-level loader (pb_content_loader), separate from the playback bar
     * DetailViews.progressBar; hidden by refreshViews and shown while a metadata search runs.
     */
    ProgressBar progressBar ;
    /**
     * Search results are cached after the first non-null result, so later taps on the
     * change-metadata button reopen the dialog without searching again.
     */
    List<OmdbInfo> metadataList = null;

    /**
     * Hides the loader, then binds metadata mode if omdbInfo carries a title and file-info mode
     * otherwise; onCreate calls it once at once and again from the provider callbacks, so file
     * info can show first and be replaced.
     */
    private void refreshViews() {
        progressBar.setVisibility(View.GONE);
        // DetailViews is created lazily only when missing; onCreate has already built and bound
        // it, so views are normally bound once.
        if (views==null){
            views = new DetailViews();
            views.bindViews(findViewById(R.id.main_content));
        }
        // An OmdbInfo whose title is null is treated as if there were no metadata.
        if (omdbInfo != null  && omdbInfo.getTitle()!=null) {
            views.bindMetadata(omdbInfo);
        }
        else{
            views.bindFileInfo();
        }
    }

    /**
     * TargetApi only covers setStatusBarColor for lint; the call itself is still guarded by the
     * SDK check below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout-fullscreen plus layout-stable lets the content draw behind the status bar, which
        // is then made transparent on Lollipop and later.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_movie_detail);
        activity = MovieDetailActivity.this;
        // Assumes the intent has extras and that "mediaFile" holds a MediaFile; otherwise this
        // line throws.
        mediaFile = (MediaFile) getIntent().getExtras().getSerializable("mediaFile");
        views = new DetailViews();
        views.bindViews(findViewById(R.id.main_content));
        // Assigned before either refreshViews call below, which hides it.
        progressBar =(ProgressBar)findViewById(R.id.pb_content_loader);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        // Local files are looked up by path so the stored record, with its id, metadata and
        // playback times, is used; network media and non-MediaFile hits keep the extra.
        if (!mediaFile.isNetworkMedia()) {
            Item mediaItem = MediaLibrary.getInstance().findAnyByPath(mediaFile.getPath());
            if (mediaItem != null && mediaItem instanceof MediaFile) {
                mediaFile = (MediaFile) mediaItem;
            }
        }
        // With no stored metadata, file info is bound now while omdbInfo is still null, then
        // metadata is requested.
        if (mediaFile.getOmdbInfo() == null) {
            refreshViews();
            // The query is the file's title passed through AppUtils.removeExtension.
            OmdbInfoProvider.getInstance().requestOmdbInfo(AppUtils.removeExtension(mediaFile.getTitle()), new MovieInfoListener() {
                @Override
                public void onInfoLoaded(OmdbInfo omdbInfo) {
                    // The result is kept, persisted and attached to the file; the file itself is
                    // saved only when it has a non-null id.
                    MovieDetailActivity.this.omdbInfo = omdbInfo;
                    MovieDetailActivity.this.omdbInfo.save();
                    MovieDetailActivity.this.mediaFile.setOmdbInfo(omdbInfo);
                    if (MovieDetailActivity.this.mediaFile.getId() != null)
                        MovieDetailActivity.this.mediaFile.save();

                    // Rebinds, which switches to metadata mode if the result has a title.
                    refreshViews();
                }

                @Override
                public void onInfoCleared() {
                    refreshViews();
                }
            });
        } else {
            // Stored metadata is bound directly and no request is made.
            omdbInfo = mediaFile.getOmdbInfo();
            refreshViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.iv_back:
                onBackPressed();
                break;
            case  R.id.iv_video_thumbnail:
                // Shows the full-size preview image; nothing in this class hides it again.
                views.fullPreviewView.setVisibility(View.VISIBLE);
                break;
            case R.id.fb:
                // Access time and last-played id are recorded only for local files that have an
                // id; playback then starts for any file.
                if (mediaFile.getId() != null && !mediaFile.isNetworkMedia()) {
                    mediaFile.setAccessDate(new Date().getTime());
                    mediaFile.save();
                    PlayerPreferences.setLastPlayed(MovieDetailActivity.this,mediaFile.getId());

                }
               ExternalPlayerLauncher.play(activity,mediaFile);

                break;
            case  R.id.rlt_imdb_vote:
                // The URL is built from the bound omdbInfo's IMDb id; the file-info layout has none.
                if (omdbInfo == null)
                    break;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.imdb.com/title/" + omdbInfo.getImdbId()));
                startActivity(browserIntent);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets the Calligraphy library apply its fonts to views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation after the activity finishes.
        overridePendingTransition(R.anim.stay_zoom_in,R.anim.stay_zoom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the static scanCancelled flag is set, VideoPlayerActivity is brought forward
        // instead; REORDER_TO_FRONT reuses an existing instance in the task rather than creating
        // another.
        if (StoragePaths.scanCancelled){
            Intent intent = new Intent(MovieDetailActivity.this, VideoPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }else if(mediaFile!=null && views!=null){
            // Re-reads the library by path so a position saved during playback is shown on return;
            // skipped when no MediaFile is found.
            Item item = MediaLibrary.getInstance().findItemByPath(mediaFile.getPath());
            if (item != null && item instanceof MediaFile) {
                views.setProgress(((MediaFile) item).getCurrentTime(),((MediaFile)item).getTotalTime());
            }
        }
    }

    /**
     * Holds references to the activity's views and binds one of two modes into them; bindViews
     * must run before setProgress, bindMetadata or bindFileInfo.
     */
    final class DetailViews {
        private ImageView posterView =null;
        private ImageView thumbnailView =null;
        private TextView plotText = null;
        private TextView titleText = null;
        private TextView durationText = null;
        private TextView genreText = null;
        private TextView languageText = null;
        private TextView yearText;
        private TextView imdbRatingText;
        private TextView imdbVotesText = null;
        private TextView metascoreText = null;
        private TextView directorText = null;
        private TextView writerText = null;
        private TextView castText = null;
        private TextView resolutionText = null;
        private TextView formatText;
        private TextView ratedText = null;
        private ImageView languageIcon = null;
        private TextView separatorText = null;
        private ImageView imdbIcon = null;
        private ImageView backButton = null;
        private TextView metascoreLabel = null;
        private TextView audioText = null;
        private TextView releaseDateText = null;
        private RelativeLayout costInfoLayout = null;
        private ImageView fullPreviewView= null;
        private RelativeLayout imdbVoteLayout = null;
        private FloatingActionButton fab = null;
        /**
         * Playback position bar (R.id.progressBar), not the activity's content loader of the same
         * field name.
         */
        private ProgressBar progressBar = null;
        /**
         * Spinner shown while poster images load; each load path hides it again.
         */
        private ProgressBar imageLoader =null;
        // Picasso holds a Target only weakly, so the poster's target is kept here until it is answered.
        private Target posterTarget = null;
        private ImageView changeMetadataButton = null;
        /**
         * The metadata most recently bound by bindMetadata, including an entry picked from the
         * search dialog.
         */
        private  OmdbInfo info = null;
        private TextView imdbMaxRateText = null;
        private RelativeLayout plotLayout = null;
        private LinearLayout qualityInfoLayout = null;
        private TextView detailsLabel = null;
        private TextView directorLabel = null;
        private TextView writingLabel = null;
        private TextView castLabel = null;
        private ImageView secondSeparator = null;
        private TextView audioLabel = null;
        private RelativeLayout metascoreLayout = null;
        private ImageView metaVoteSeparator = null;

        /**
         * Looks up all views and wires the activity as click listener for the FAB, back button and
         * IMDb vote block.
         */
        public void bindViews(View view) {
            changeMetadataButton =(ImageView)view.findViewById(R.id.iv_change_metadata);
            progressBar =(ProgressBar)view.findViewById(R.id.progressBar);
            posterView = (ImageView)view.findViewById(R.id.iv_poster);
            thumbnailView = (ImageView)view.findViewById(R.id.iv_video_thumbnail);
            plotText = (TextView)view.findViewById(R.id.expandable_text);
            titleText = (TextView)view.findViewById(R.id.video_title);
            yearText = (TextView)view.findViewById(R.id.video_release_year);
            durationText = (TextView)view.findViewById(R.id.video_duration);
            genreText = (TextView)view.findViewById(R.id.video_genere);
            languageText = (TextView)view.findViewById(R.id.video_language);
            imdbRatingText = (TextView)view.findViewById(R.id.tv_imdb_rating);
            imdbVotesText = (TextView)view.findViewById(R.id.tv_imdb_rating_count);
            metascoreText = (TextView)view.findViewById(R.id.iv_metascore_icon);
            directorText = (TextView)view.findViewById(R.id.tv_movie_director);
            writerText = (TextView)view.findViewById(R.id.tv_writing_director);
            castText = (TextView)view.findViewById(R.id.tv_movie_cast);
            releaseDateText = (TextView)view.findViewById(R.id.tv_releae_date);
            resolutionText = (TextView)view.findViewById(R.id.tv_video_resolution);
            formatText = (TextView)view.findViewById(R.id.tv_video_format);
            languageIcon = (ImageView)view.findViewById(R.id.iv_language_icon);
            fullPreviewView = (ImageView)view.findViewById(R.id.iv_full_preview);
            separatorText =(TextView)view.findViewById(R.id.dummy_seprator);
            ratedText =(TextView)view.findViewById(R.id.video_pg);
            imdbMaxRateText = (TextView)view.findViewById(R.id.tv_imdb_max_rate);
            audioText = (TextView)view.findViewById(R.id.tv_audio_type);
            metascoreLabel = (TextView)view.findViewById(R.id.tv_metascore_label);
            imdbIcon = (ImageView)view.findViewById(R.id.iv_imdb_icon);
            backButton  = (ImageView)view.findViewById(R.id.iv_back);
            costInfoLayout = (RelativeLayout)view.findViewById(R.id.rlt_movie_cost_info);
            imdbVoteLayout = (RelativeLayout)view.findViewById(R.id.rlt_imdb_vote);
            fab = (FloatingActionButton)view.findViewById(R.id.fb);
            fab.setOnClickListener(MovieDetailActivity.this);
            backButton.setOnClickListener(MovieDetailActivity.this);
            imdbVoteLayout.setOnClickListener(MovieDetailActivity.this);
            imageLoader = (ProgressBar)view.findViewById(R.id.pb_image_loader);
            imageLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            // From here the lookups use the activity's findViewById rather than the passed root,
            // so they search the whole content hierarchy.
            plotLayout =(RelativeLayout)findViewById(R.id.rlt_plot);
            qualityInfoLayout = (LinearLayout)findViewById(R.id.ll_video_quality_info);
            detailsLabel = (TextView)findViewById(R.id.tv_Deatils_label);
            directorLabel = (TextView) findViewById(R.id.tv_director_label);
            writingLabel =(TextView)findViewById(R.id.tv_writing_label);
            castLabel = (TextView)findViewById(R.id.tv_cast_label);
            secondSeparator = (ImageView) findViewById(R.id.iv_sec_seprator_0);
            audioLabel = (TextView)findViewById(R.id.tv_audio_label);
            metascoreLayout = (RelativeLayout)findViewById(R.id.rlt_metascore);
            metaVoteSeparator = (ImageView)findViewById(R.id.iv_meta_vote_seprator);
            // Long clicks on the FAB are turned off; only plain taps reach onClick.
            fab.setLongClickable(false);
        }


        /**
         * A currentTime of zero or less shows an empty bar with max 100.
         */
        private void setProgress(long currentTime,long totalTime) {
            // The long arguments widen to float, so Math.round(float) returns the int ProgressBar
            // needs; with currentTime 30000 and totalTime 120000 the bar is one quarter full.
            if (currentTime>0) {
                progressBar.setMax(Math.round(totalTime));
                progressBar.setProgress(Math.round(currentTime));
            }else {
                progressBar.setMax(100);
                progressBar.setProgress(0);
            }
        }

        /**
         * Switches the shared views to metadata mode and fills them from info; called by
         * refreshViews and again whenever a search result is picked.
         */
        public void bindMetadata(OmdbInfo info) {
            languageText.setVisibility(View.VISIBLE);
            languageIcon.setVisibility(View.VISIBLE);
            plotLayout.setVisibility(View.VISIBLE);
            qualityInfoLayout.setVisibility(View.VISIBLE);
            changeMetadataButton.setVisibility(View.GONE);
            yearText.setVisibility(View.VISIBLE);
            imdbIcon.setVisibility(View.VISIBLE);
            metascoreText.setVisibility(View.VISIBLE);
            detailsLabel.setVisibility(View.GONE);
            metascoreLabel.setVisibility(View.VISIBLE);
            // Duration is hidden in this mode even though its text is still set further down.
            durationText.setVisibility(View.GONE);
            this.info = info;
            imageLoader.setVisibility(View.VISIBLE);
            // Playback progress always comes from the file, not from the metadata.
            setProgress(mediaFile.getCurrentTime(),mediaFile.getTotalTime());
            String posterLink = info.getPosterLink();
            // A poster link is usable when non-empty and not "n/a" in any letter case; otherwise
            // loadPoster supplies the images.
            if (posterLink != null && !posterLink.isEmpty() && !posterLink.equalsIgnoreCase("n/a")) {
                posterLink =  posterLink.replace("http:","https:");
                posterLink = posterLink.replace("SX300","SX600");
                // A non-empty backdrop takes priority for the large poster view and is loaded
                // straight in, with the loader hidden on success and on error.
                if (info.getBackdrop()!=null && !info.getBackdrop().isEmpty()){
                    Picasso.with(MovieDetailActivity.this).load(info.getBackdrop()).into(posterView, new Callback() {
                        @Override
                        public void onSuccess() {
                            imageLoader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            imageLoader.setVisibility(View.GONE);
                        }
                    });
                }else {
                    // Without a backdrop the poster is fetched as a bitmap so the view can be
                    // resized to its aspect ratio before showing it.
                    Picasso.with(MovieDetailActivity.this).load(posterLink).into(posterTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (bitmap != null) {
                                // Scale the poster to fill the device width
                                final float scale = DisplayUtils.getScreenWidth(MovieDetailActivity.this) / (float) bitmap.getWidth();
                                float outW = bitmap.getWidth()*scale;
                                float outH =bitmap.getHeight()*scale;
                                posterView.setLayoutParams(new FrameLayout.LayoutParams(Math.round(outW), Math.round(outH)));
                                posterView.setImageBitmap(bitmap);
                                imageLoader.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            imageLoader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                    });
                }
                // The thumbnail and full preview always use the rewritten poster link, even when
                // the backdrop filled the poster view.
                Picasso.with(MovieDetailActivity.this).load(posterLink).into( thumbnailView);
                Picasso.with(MovieDetailActivity.this).load(posterLink).into( fullPreviewView);
                // The poster link is stored as the file's thumbnail only when media info exists
                // and has no thumbnail, so loadPoster later takes its http branch for it.
                if (mediaFile.getMediaInfo() != null && (mediaFile.getMediaInfo().getThumbnail()==null || mediaFile.getMediaInfo().getThumbnail().isEmpty())) {
                    mediaFile.getMediaInfo().setThumbnail(posterLink);
                    mediaFile.getMediaInfo().save();


                }
            } else {
                loadPoster();
            }

            // Title and year are combined, e.g. "Heat (1995)".
            titleText.setText(info.getTitle()+" ("+info.getYear()+")");
            yearText.setText(" (" + info.getYear() + ")");
            if (mediaFile.getMediaInfo() != null) {
                durationText.setText(AppUtils.formatDurationWords(mediaFile.getMediaInfo().getDuration()));
            }
            metascoreLabel.setText("Metascore");
            imdbMaxRateText.setText("/10");
            // Only the exact string "N/A" clears the genre; getGenre must not return null here.
            if (info.getGenre().equals("N/A")) {
                genreText.setText("");
            } else {
                genreText.setText(info.getGenre());
            }

            languageText.setText(info.getLanguage());
            plotText.setText(info.getPlot());
            imdbRatingText.setText(info.getImdbRating());
            imdbVotesText.setText(info.getImdbVotes());
            // A "--" metascore hides its block with INVISIBLE, which keeps the layout space so
            // neighbours do not shift.
            if (info.getMetaScore().equals("--")){
                metascoreLayout.setVisibility(View.INVISIBLE);
                metaVoteSeparator.setVisibility(View.INVISIBLE);
            }else {
                metascoreText.setText(info.getMetaScore());
                metascoreLayout.setVisibility(View.VISIBLE);
                metaVoteSeparator.setVisibility(View.VISIBLE);
            }
            directorText.setText(info.getDirector());
            writerText.setText(info.getWriter());
            castText.setText(info.getActors());
            // Rating is shown only when not "--"; otherwise its visibility is left as the previous
            // bind set it.
            if (!info.getRated().equals("--")) {
                ratedText.setText(info.getRated());
                ratedText.setVisibility(View.VISIBLE);
                separatorText.setVisibility(View.VISIBLE);
            }
            // Release date and country are joined with no separator.
            releaseDateText.setText(info.getReleased() + info.getCountry());
            String audioCodec = mediaFile.getAudioCodec();
            // The audio row appears only for a non-empty codec.
            if (audioCodec!=null && !audioCodec.isEmpty()) {
                audioLabel.setVisibility(View.VISIBLE);
                audioText.setText(mediaFile.getAudioCodec());
                audioText.setVisibility(View.VISIBLE);
            }
            else {
                audioLabel.setVisibility(View.GONE);
                audioText.setVisibility(View.GONE);
            }
            // The format badge is the upper-cased extension of the file name; an empty extension
            // hides it.
            String extension =  AppUtils.getExtension(AppUtils.getFileName(mediaFile.getPath()).toUpperCase());
            if (extension.equals("")){
                formatText.setVisibility(View.GONE);
            }else {
                formatText.setText(extension);
                formatText.setVisibility(View.VISIBLE);
            }

            // The width is shown with a "p" suffix, so a width of 1920 reads "1920p"; zero or
            // missing media info hides it.
            if (mediaFile.getMediaInfo()!=null && mediaFile.getMediaInfo().getWidth()>0) {
                resolutionText.setText(mediaFile.getMediaInfo().getWidth()+"p");
                resolutionText.setVisibility(View.VISIBLE);
            }else {
                resolutionText.setVisibility(View.GONE);
            }

            // Each bind installs a fresh listener, replacing the previous one, though this mode
            // also hides the button.
            changeMetadataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap shows the activity loader and runs the title search off the UI
                    // thread.
                    if (metadataList==null) {
                        MovieDetailActivity.this.progressBar.setVisibility(View.VISIBLE);
                        new AsyncTask<String,Void,List<OmdbInfo>>() {
                            @Override
                            protected List<OmdbInfo> doInBackground(String[] params) {
                                // params[0] is the extension-stripped title passed to execute
                                // below.
                                return new OmdbSearchClient().search(params[0]);
                            }

                            @Override
                            protected void onPostExecute(List<OmdbInfo> omdbInfos) {
                                super.onPostExecute(omdbInfos);
                                MovieDetailActivity.this.progressBar.setVisibility(View.GONE);
                                // A null result is not cached, so the next tap searches again; any
                                // non-null list, even empty, is kept and shown.
                                if (omdbInfos!=null) {
                                    metadataList = omdbInfos;
                                    try {
                                        // Showing a dialog after the activity state is saved
                                        // throws IllegalStateException; it is logged and the
                                        // dialog is skipped.
                                        MovieListDialogFragment.newInstance(metadataList, new MovieListDialogFragment.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(int position) {
                                                // The chosen entry is bound directly; the activity's
                                                // omdbInfo and the stored file are left unchanged.
                                                views.bindMetadata(metadataList.get(position));
                                            }
                                        }).show(getSupportFragmentManager(), "MedtDetaList");
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    Notifications.show(MovieDetailActivity.this, "No Metadata found");
                                }
                            }
                        }.execute(AppUtils.removeExtension(mediaFile.getTitle()));
                    } else {
                        // Reuses the cached list without a new search.
                        try {
                            MovieListDialogFragment.newInstance(metadataList, new MovieListDialogFragment.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    views.bindMetadata(metadataList.get(position));
                                }
                            }).show(getSupportFragmentManager(), "MedtDetaList");
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        }

        /**
         * Reuses the metadata views for technical details, relabelling director, writing and cast
         * rows as Location, Video Track and Audio Track.
         */
        public void bindFileInfo() {
            imageLoader.setVisibility(View.VISIBLE);
            loadPoster();
            setProgress(mediaFile.getCurrentTime(),mediaFile.getTotalTime());
            titleText.setText(AppUtils.removeExtension(mediaFile.getTitle()));
            // The technical block is filled only when media info exists; without it those texts
            // keep their earlier contents.
            if (mediaFile.getMediaInfo()!=null) {
                durationText.setText(AppUtils.formatDurationWords(mediaFile.getMediaInfo().getDuration()));
                separatorText.setText("  |  ");
                separatorText.setVisibility(View.VISIBLE);
                // The size is shown as getSize returns it, with no unit conversion.
                genreText.setText("File Size: " + mediaFile.getSize());
                directorText.setText(mediaFile.getPath());
                String videoCodec = mediaFile.getMediaInfo().getCodec();
                if (videoCodec == null || videoCodec.isEmpty()) {
                    videoCodec = "Unknown";
                }
                String audioCodec = mediaFile.getAudioCodec();
                if (audioCodec == null || audioCodec.isEmpty()) {
                    audioCodec = "Unknown";
                }
                int frameRate = mediaFile.getMediaInfo().getFrameRate();
                int bitRate = mediaFile.getMediaInfo().getBitRate();
                int audioChannelCount = mediaFile.getMediaInfo().getChannel();
                int audioSampleRate = mediaFile.getMediaInfo().getSampleRate();

                String videoInfo ="Codec: "+videoCodec+"\n";
                String audioInfo = "";

                // Zero counts as unknown; with codec "h264" and frame rate 24 the video text is
                // "Codec: h264" then "Frame Rate: 24 fps".
                if (frameRate == 0) {
                    videoInfo += "Frame Rate: Unknown";
                }else {
                    videoInfo += "Frame Rate: " + frameRate + " fps";
                }
                // Bitrate goes at the head of the audio text, not the video text.
                if (bitRate==0){
                    audioInfo+="Bitrate: "+"Unknown"+"\n";
                }else {
                    audioInfo+= "Bitrate: "+bitRate+" bit/s"+"\n";
                }

                audioInfo+="Codec: "+audioCodec+"\n";
                // The channel line is left out entirely when the count is zero.
                if (audioChannelCount !=0) {
                    audioInfo +=audioChannelCount +" Channel"+ "\n";
                }

                if (audioSampleRate==0){
                    audioInfo +="Sample Rate: Unknown";
                }else {
                    audioInfo +="Sample Rate: "+audioSampleRate+" Hz";
                }

                    writerText.setText(videoInfo);
                    castText.setText(audioInfo);
            }
            // Hides the metadata-only views and clears the rating, vote and metascore texts.
            languageText.setVisibility(View.GONE);
            languageIcon.setVisibility(View.GONE);
            plotText.setText("");
            ratedText.setVisibility(View.GONE);
            plotLayout.setVisibility(View.GONE);
            qualityInfoLayout.setVisibility(View.GONE);
            changeMetadataButton.setVisibility(View.GONE);
            detailsLabel.setVisibility(View.VISIBLE);
            secondSeparator.setVisibility(View.VISIBLE);
            directorLabel.setText("Location:");
            writingLabel.setText("Video Track:");
            castLabel.setText("Audio Track:");
            ratedText.setText("");
            yearText.setVisibility(View.GONE);
            imdbIcon.setVisibility(View.GONE);
            metascoreText.setVisibility(View.GONE);
            imdbRatingText.setText("");
            imdbVotesText.setText("");
            metascoreLabel.setText("");
            audioText.setText(mediaFile.getAudioCodec());
            // Here the extension comes from the full path, while bindMetadata takes it from the
            // file name.
            formatText.setText(AppUtils.getExtension(mediaFile.getPath()).toUpperCase());
        }

        /**
         * A stored thumbnail is loaded as a URL when it starts with "http" (a saved poster link)
         * and read as a local file otherwise; without one, a non-empty artwork URL is used. With
         * neither, the images stay as they are. The loader is hidden without waiting for either
         * load.
         */
        private void loadPoster() {
            // The http test must come first: a saved poster link is also a non-null thumbnail and
            // would otherwise be opened as a local file.
            if (mediaFile.getMediaInfo()!=null && mediaFile.getMediaInfo().getThumbnail()!=null && mediaFile.getMediaInfo().getThumbnail().startsWith("http")) {
                Picasso.with(MovieDetailActivity.this).load(mediaFile.getMediaInfo().getThumbnail()).into(posterView);
                Picasso.with(MovieDetailActivity.this).load(mediaFile.getMediaInfo().getThumbnail()).into(thumbnailView);
            }else if (mediaFile.getMediaInfo()!=null && mediaFile.getMediaInfo().getThumbnail()!=null) {
                Picasso.with(MovieDetailActivity.this).load(new File(mediaFile.getMediaInfo().getThumbnail())).into(posterView);
                Picasso.with(MovieDetailActivity.this).load(new File(mediaFile.getMediaInfo().getThumbnail())).into(thumbnailView);
            }else if(mediaFile!=null && mediaFile.getArtWorkUrl()!=null  && !mediaFile.getArtWorkUrl().isEmpty()){
                Picasso.with(MovieDetailActivity.this).load(mediaFile.getArtWorkUrl()).into(posterView);
                Picasso.with(MovieDetailActivity.this).load(mediaFile.getArtWorkUrl()).into(thumbnailView);
            }
            imageLoader.setVisibility(View.GONE);
        }
    }
}
