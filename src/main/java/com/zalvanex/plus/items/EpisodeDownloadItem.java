/*
 * Shows one downloadable or downloaded episode as a list row and drives its download, playback and
 * deletion. A tap on a row whose location is "X" sets the shared downloading flag and access key
 * in RunTimeConstants and starts GetVideoLinkService. When videoLinkHandler later gets a message,
 * it builds the DownloadService intent with a DownloadReceiver, which turns progress results into
 * bar updates and, at 100, stores the file path and refreshes HomeFragment's download list. A tap
 * on any other location opens that file, and a long press deletes the entry after confirmation.
 * While the global flag is set, taps on other rows do not start another download.
 */
package com.zalvanex.plus.items;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.table.DownloadVideoTable;
import com.zalvanex.plus.fragments.HomeFragment;
import com.zalvanex.plus.models.EpisodeDetailModel;
import com.zalvanex.plus.services.DownloadService;
import com.zalvanex.plus.services.GetVideoLinkService;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ValidFragment")
public class EpisodeDownloadItem extends Fragment implements View.OnClickListener,View.OnLongClickListener {
  private ImageView coverImageView;
  private TextView episodeNameView;
  private TextView purchaseDate;
  private View rootView;

  /**
   * Created fresh for each download in videoLinkHandler and passed to DownloadService inside the
   * intent; progress reaches this row only through it.
   */
  public ResultReceiver downloadReceiver;

  public Handler handler;
  public Handler videoLinkHandler;

  private TextView startDownloadText;

  private NumberProgressBar progressBar;
  EpisodeDetailModel episodeDetailModel = null;
  /**
   * One intent is reused for every download of this row, and putExtra overwrites the same keys
   * each time.
   */
  private final Intent downloadIntent;

  public EpisodeDownloadItem(EpisodeDetailModel episodeDetailModel) {
    this.episodeDetailModel = episodeDetailModel;
    this.downloadIntent = new Intent(RunTimeConstants.getActivity(), DownloadService.class);
    // Registers this row in RunTimeConstants.downloadItems, keyed by its episode ID.
    RunTimeConstants.downloadItems.put(episodeDetailModel.getEpisodeID(), this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {


    // The view is built once and then reused: later calls return it unchanged, so handlers,
    // listeners and the fill task are not set up again.
    if(rootView!=null){
      return rootView;
    }
    rootView = inflater.inflate(R.layout.download_item, container, false);
    findView(rootView);

    // findView has already run, because the handler and setDetails both use the found views.
    loadVideoDownloadHandler();
    loadDefaultValues();
    setDetails();
    return rootView;
  }

  private void loadVideoDownloadHandler() {
    handler = new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(Message inputMessage) {
        if(RunTimeConstants.getAccessKey()==null || RunTimeConstants.getAccessKey().length()==0){
          return;
        }
      }
    };
    videoLinkHandler = new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(Message inputMessage) {
        // onClick sets the access key before the link service starts; without a key the message is
        // ignored.
        if(RunTimeConstants.getAccessKey()==null || RunTimeConstants.getAccessKey().length()==0){
          return;
        }
        // new Handler() binds to the main looper this method runs on, so DownloadReceiver
        // callbacks also arrive on the main thread and may touch the views.
        downloadReceiver = new DownloadReceiver(new Handler());
        startDownloadText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        int i=0;
        int red = 255;
        int green;
        int blue = 0;

        if (i > 50) {
          red = red + 250;
        }

        if (i < 50) {
          green = 5 * i;
        } else {
          green = 255;
        }
        progressBar.setReachedBarColor(Color.rgb(red, green, blue));

        // The intent is sent only when the shared player model carries video details. The URL is
        // the entry stored under "0", and the episode ID travels as "access-key".
        if(RunTimeConstants.getDownloadVideoPlayerModel()!=null && RunTimeConstants.getDownloadVideoPlayerModel().getVideoDetails()!=null) {
          downloadIntent.putExtra("url",
              RunTimeConstants.getDownloadVideoPlayerModel().getVideoDetails().get("0"));
          downloadIntent.putExtra("user-agent", RunTimeConstants.getDownloadVideoPlayerModel().getUserAgent());
          downloadIntent.putExtra("cookie", RunTimeConstants.getDownloadVideoPlayerModel().getCookie());
          downloadIntent.putExtra("name", episodeDetailModel.getEpisodeName());
          downloadIntent.putExtra("receiver", downloadReceiver);
          downloadIntent.putExtra("access-key", episodeDetailModel.getEpisodeID());
          RunTimeConstants.getActivity().startService(downloadIntent);
        }
      }
    };
  }

  private void findView(View rootView) {
    episodeNameView = (TextView) rootView.findViewById(R.id.purchased_episode_name);
    coverImageView = (ImageView) rootView.findViewById(R.id.purchase_cover_url);
    purchaseDate = (TextView) rootView.findViewById(R.id.purchase_date);
    startDownloadText = (TextView) rootView.findViewById(R.id.start_download);
    progressBar = (NumberProgressBar) rootView.findViewById(R.id.download_progress_bar);
  }

  private void loadDefaultValues() {
    this.rootView.setOnClickListener(this);
    this.rootView.setOnLongClickListener(this);
    episodeNameView.setText("");
  }

  /**
   * Called at creation and again after a download finishes. A location other than "X" relabels the
   * button "PLAY EPISODE" in green, while "X" keeps the current text in the accent colour.
   */
  private void setDetails() {

    new AsyncTask<Void, Void, Void>() {
      @Override protected Void doInBackground(Void... params) {
        return null;
      }

      @Override protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        episodeNameView.setText(episodeDetailModel.getEpisodeName());
        String imageURL = episodeDetailModel.getCoverURL();
        RunTimeConstants.loadImageFromURL(coverImageView, imageURL);

        // The date line shows the current day, in " dd MMM" form, at the moment the row is filled.
        SimpleDateFormat sdf = new SimpleDateFormat(" dd MMM");
        Date resultdate = new Date(System.currentTimeMillis());
        if(!episodeDetailModel.getEpisodeLocation().equalsIgnoreCase("X")){
          startDownloadText.setText("PLAY EPISODE");
          startDownloadText.setTextColor(RunTimeConstants.getActivity().getResources().getColor(R.color.green_color));
        }else{
          startDownloadText.setTextColor(RunTimeConstants.getActivity().getResources().getColor(R.color.colorAccent));
        }
        purchaseDate.setText(sdf.format(resultdate));


      }
    }.execute();
  }

  public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return onCreateView(inflater, container, savedInstanceState);
  }


  /**
   * Handles only result code DownloadService.UPDATE_PROGRESS. A progress of 0 or more updates the
   * bar. A negative progress is a failure, and "reason" holds the message.
   */
  private class DownloadReceiver extends ResultReceiver {

    public DownloadReceiver(Handler handler) {
      super(handler);
    }

    @Override protected void onReceiveResult(int resultCode, Bundle resultData) {
      super.onReceiveResult(resultCode, resultData);
      if (resultCode == DownloadService.UPDATE_PROGRESS) {
        int progress = resultData.getInt("progress");
        String filePath = resultData.getString("file");
        if(progress >= 0){
          progressBar.setProgress(progress);
          int red = 255;
          int green;
          int blue = 0;

          // The bar colour moves from red through yellow to green. At 30 it is rgb(255,150,0), at
          // 50 rgb(255,255,0), at 70 rgb(155,255,0) and at 100 rgb(5,255,0).
          if (progress > 50) {
            int percentRedDown = progress - 50;
            red = red - (5 * percentRedDown);
          }

          if (progress < 50) {
            green = 5 * progress;
          } else {
            green = 255;
          }
          progressBar.setReachedBarColor(Color.rgb(red, green, blue));
          // The flag is set again on every update so it stays on for the whole download, which
          // blocks new downloads and long-press deletes on other rows.
          RunTimeConstants.setDownloadingVideo(true);
          // Stores status "1" with the file path and makes that path the location.
          // setDetails then relabels the row "PLAY EPISODE". The list is rebuilt as
          // in-progress entries followed by completed ones.
          if (progress == 100) {

            try{
              RunTimeConstants.setDownloadingVideo(false);
              startDownloadText.setVisibility(View.VISIBLE);
              progressBar.setVisibility(View.GONE);
              DownloadVideoTable.getInstance()
                  .updateDownloadStatus(episodeDetailModel.getEpisodeID(), "1", filePath);
              episodeDetailModel.setEpisodeLocation(filePath);
              setDetails();
              if(HomeFragment.downloadListContainer!=null && HomeFragment.downloadListContainer.getAdapter()!=null){
                HomeFragment.downloadListContainer.adapter.episodeList = DownloadVideoTable.getInstance().getOfflineInProgress();
                HomeFragment.downloadListContainer.adapter.episodeList.addAll(DownloadVideoTable.getInstance().getOfflineCompleted());
                HomeFragment.downloadListContainer.adapter.notifyDataSetChanged();
              }
            }catch (Exception e){
              // If storing the result throws, the row returns to its not-downloaded state. The
              // flag is cleared, the file is deleted, the status is set to "0", and the error is
              // shown as a toast.
              RunTimeConstants.setDownloadingVideo(false);
              startDownloadText.setVisibility(View.VISIBLE);
              startDownloadText   .setText(RunTimeConstants.getActivity().getResources().getString(R.string.yet_to_download));
              progressBar.setVisibility(View.GONE);
              try{
                File file = new File(filePath);
                file.delete();
                DownloadVideoTable.getInstance().updateDownloadStatus(episodeDetailModel.getEpisodeID(), "0");
              }catch (Exception e1){
                e1.printStackTrace();
                Toast.makeText(RunTimeConstants.getActivity(), e1.getMessage(), Toast.LENGTH_SHORT).show();
              }
              Toast.makeText(RunTimeConstants.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
              e.printStackTrace();
            }
          }
        }else{
          try {
            // A negative progress discards the file. A missing path makes the delete throw, and
            // that is ignored so the reset below still runs.
            File file = new File(filePath);
            file.delete();
          }catch (Exception e){

          }
          String failureReason = resultData.getString("reason");
          RunTimeConstants.setDownloadingVideo(false);
          startDownloadText.setVisibility(View.VISIBLE);
          startDownloadText
              .setText(RunTimeConstants.getActivity().getResources().getString(R.string.yet_to_download));
          progressBar.setVisibility(View.GONE);
          Toast.makeText(RunTimeConstants.getActivity(), failureReason, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * Starts GetVideoLinkService with no extras; onClick sets the access key before calling this.
   */
  private void loadVideoLinkService() {
    Intent videoLinkIntent = new Intent(RunTimeConstants.getActivity(), GetVideoLinkService.class);
    RunTimeConstants.getActivity().startService(videoLinkIntent);
  }

  @Override
  public void onClick(View v) {
    // Three cases. Not downloading with location "X" starts a download. Downloading with "X" only
    // shows a message. Any other location is treated as a stored file path and is opened, or
    // reported as missing.
    if(!RunTimeConstants.isDownloadingVideo() && episodeDetailModel.getEpisodeLocation().equalsIgnoreCase("X")){
        RunTimeConstants.setDownloadingVideo(true);
        RunTimeConstants.setAccessKey(episodeDetailModel.getEpisodeID());
        loadVideoLinkService();
        Toast.makeText(RunTimeConstants.getActivity(), "Press and Hold to delete", Toast.LENGTH_SHORT).show();
    }else  if(RunTimeConstants.isDownloadingVideo() && episodeDetailModel.getEpisodeLocation().equalsIgnoreCase("X")){
      Toast.makeText(RunTimeConstants.getActivity(), "We are Processing your download", Toast.LENGTH_SHORT).show();
    }
    if(!episodeDetailModel.getEpisodeLocation().equalsIgnoreCase("X")){
      File file = new File(episodeDetailModel.getEpisodeLocation());
      if(!file.exists()){
        Toast.makeText(RunTimeConstants.getActivity(), "File not found, Press and hold to delete this item", Toast.LENGTH_SHORT).show();
      }else{
        openFile(file);
      }
      Toast.makeText(RunTimeConstants.getActivity(), "Press and Hold to delete", Toast.LENGTH_SHORT).show();
    }
  }

  private void openFile(File item){
    try {
      FileInputStream in = new FileInputStream(item);
      // The type is guessed from the file's content first, and from its name only when that guess
      // is null.
      String mimeType = URLConnection.guessContentTypeFromStream(in);
      in.close();
      if (mimeType == null)
        mimeType = URLConnection.guessContentTypeFromName(item.getName());
      // The player app reads the file through this app's FileProvider.
      Uri uri = FileProvider.getUriForFile(RunTimeConstants.getActivity(), "com.zalvanex.plus.files", item);
      Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);
      newIntent.setDataAndType(uri, mimeType);
      newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      RunTimeConstants.getActivity().startActivity(newIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public boolean onLongClick(View v) {
    // The flag is shared, so deleting is refused while any download runs, not only this row's.
    if(RunTimeConstants.isDownloadingVideo()){
      Toast.makeText(RunTimeConstants.getActivity(), "Cannot Delete when downloading is in process", Toast.LENGTH_SHORT).show();
      return true;
    }
    // The dialog cannot be closed by Back or an outside tap, so it closes only through its two
    // buttons.
    AlertDialog deleteDialog = new AlertDialog.Builder(RunTimeConstants.getActivity()).create();
    deleteDialog.setTitle("Are you sure to delete this Item?");

    try{
      deleteDialog.setMessage("Delete "+episodeDetailModel.getEpisodeName() +" ?");
    }catch (Exception e){
      e.printStackTrace();
    }


    deleteDialog.setCancelable(false);
    deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Removes the entry through DownloadVideoTable. The list is then rebuilt as in-progress
        // entries followed by completed ones, but only if HomeFragment's list and adapter exist.
        DownloadVideoTable.getInstance().deleteFile(episodeDetailModel.getEpisodeID());
          deleteDialog.dismiss();
        if(HomeFragment.downloadListContainer!=null && HomeFragment.downloadListContainer.getAdapter()!=null){
          HomeFragment.downloadListContainer.adapter.episodeList = DownloadVideoTable.getInstance().getOfflineInProgress();
          HomeFragment.downloadListContainer.adapter.episodeList.addAll(DownloadVideoTable.getInstance().getOfflineCompleted());
          HomeFragment.downloadListContainer.adapter.notifyDataSetChanged();
        }
        Toast.makeText(RunTimeConstants.getActivity(), "Deleted "+episodeDetailModel.getEpisodeName(), Toast.LENGTH_SHORT).show();
        return;
      }
    });

    deleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        deleteDialog.dismiss();
        return;
      }
    });
    deleteDialog.show();
    // Returning true consumes the long press, so onClick does not also run for it.
    return true;
  }
}
