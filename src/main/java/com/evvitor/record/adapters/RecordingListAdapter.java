/*
 * Draws recording rows from a cursor, overriding getView to read the cursor by position instead of
 * binding through SimpleCursorAdapter's column mapping. For each row it loads the JobInstance
 * named by the job id column, then shows its name, a detail line built from the size, sample rate
 * and bit depth columns plus the job's average bitrate, and a bold extension badge colored by
 * Utils.getExtensionValue. Tapping the icon opens a rename dialog that renames the job and its
 * file. The columns and viewIds arrays are read by fixed index, so their order matters. Cursors
 * must be swapped through refreshAdapter so that the private field and the adapter agree.
 */
package com.evvitor.record.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitor.record.JobInstance;
import com.evvitor.record.R;
import com.evvitor.record.util.ByteConverter;
import com.evvitor.record.Utils;

public class RecordingListAdapter extends SimpleCursorAdapter {
	
	private int layoutResId;
	private LayoutInflater inflater;
	private Cursor cursor;
	private Context context;
	private String[] columns;
	private int[] viewIds;
	private String recordingName;
	private String extension;
	private String recordingInfo;
	private int color;
	private String jobId;
	
	/**
	 * The row fields here hold values for only one getView call at a time and are overwritten for
	 * every row.
	 */
	private JobInstance jobInstance = null;
	
	static class RecordingViewHolder {
    	protected TextView titleView;
    	protected TextView detailsView;
    	protected TextView extensionView;
    	protected ImageView iconView;
    }
	
	public RecordingListAdapter(Context context, int layout,Cursor c,
            String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.layoutResId = layout;
        this.cursor = c;
        this.context = context;
        this.columns = from;
        this.viewIds = to;
        this.inflater = LayoutInflater.from(context);
    }

	/**
	 * Returns the suffix including the dot, so "/x/take1.mp3" gives ".mp3". A path without a dot
	 * makes lastIndexOf return -1 and substring throw.
	 */
	private String getDotExtension(JobInstance job) {
		String fileName = job.getFinalfileposition().getAbsolutePath();
        return fileName.substring(fileName.lastIndexOf('.'), fileName.length());
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Moving the shared cursor is needed because every read below comes from the row at this
        // position.
        cursor.moveToPosition(position);
        
        // columns[6] names the job id column, which selects the JobInstance for this row.
        jobId = cursor.getString(cursor.getColumnIndex(columns[6]));
        jobInstance = JobInstance.getInstance(jobId, context);
        recordingName = jobInstance.getName();
		// columns[2] must hold a byte count as a decimal string, otherwise Long.parseLong throws.
		// The line reads like "<size> 44100hz 128bps 16-bit", with the sample rate from columns[3]
		// and the bit depth from columns[5].
		recordingInfo = new ByteConverter(Long.parseLong(cursor.getString(cursor.getColumnIndex(columns[2])))).getSize()+" " +
    					cursor.getString(cursor.getColumnIndex(columns[3])) + "hz "+
    					jobInstance.getAvgBitrateKbps() + "bps "+
    					cursor.getString(cursor.getColumnIndex(columns[5])) + "-bit";
		extension = jobInstance.getExtension();
		RecordingViewHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(layoutResId, null);
			
			// The click listener captures this holder rather than a position, and reads the job
			// from the icon's tag, so after recycling it acts on whichever job the row currently
			// shows.
			final RecordingViewHolder newHolder = new RecordingViewHolder();
			
			// Get and cast view
			newHolder.titleView = (TextView) convertView.findViewById(viewIds[0]);
			newHolder.detailsView = (TextView) convertView.findViewById(viewIds[1]);
			newHolder.extensionView = (TextView) convertView.findViewById(viewIds[2]);
			newHolder.iconView = (ImageView) convertView.findViewById(viewIds[3]);
			
			newHolder.iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	                // show a edittext dialog
	                final JobInstance job = (JobInstance) newHolder.iconView.getTag();
	                final EditText text = new EditText(context);
	                text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
	                // Strips the dot and extension so the user edits only the base name. For
	                // example, "take1.mp3" with extension "mp3" becomes "take1". This assumes the
	                // name ends with "." plus the extension.
	                text.setText(job.getName().substring(0,job.getName().length()-(job.getExtension().length() + 1)));
	                text.setHint(R.string.rename_hint);
	                text.setSingleLine(true);
	                AlertDialog.Builder builder = new AlertDialog.Builder(context);
	                builder.setTitle(R.string.rename_title).setView(text)
		                .setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	// Names of three characters or fewer are refused with a toast, and
		                    	// the dialog closes in both cases.
		                    	if(text.getText().toString().length() > 3){
		                    		// The extension reattached here comes from the file path, not
		                    		// from getExtension.
		                    		job.setName(text.getText().toString() + getDotExtension(job));
		                    		job.RenameFile(job.getName());
		                            // Only this row's title view changes; the cursor is not
		                            // queried again.
		                            newHolder.titleView.setText(job.getName());
		                            dialog.dismiss();
		                    	}else{
		                    		Toast.makeText(context,"Enter the name more than 3 letters", Toast.LENGTH_LONG).show();
		                    		dialog.dismiss();
		                    	}
		                            
		                    }
		                });
	                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	                });
	                AlertDialog dialog = builder.create();
	                dialog.show();
				}
			});
			
			convertView.setTag(newHolder);
			// The tags are set on both paths so the icon listener always finds the job of the
			// current row.
			newHolder.titleView.setTag(jobInstance);
			newHolder.iconView.setTag(jobInstance);
			holder = newHolder;
        } else {
        	holder = (RecordingViewHolder) convertView.getTag();
        	holder.titleView.setTag(jobInstance);
        	holder.iconView.setTag(jobInstance);
        }
		holder.titleView.setText(recordingName);
		holder.detailsView.setText(recordingInfo);
		
		color = 0;
		
		// A value of 2 gives blue_holo; 0 and every other value give red.
		switch(Utils.getExtensionValue(extension)) {
			case(0):
				color = R.color.red;
				break;
			case(2):
				color = R.color.blue_holo;
				break;
			default:
				color = R.color.red;
				break;
		}
		
		// Html.fromHtml turns the b tags into bold, so the badge shows the upper-cased extension
		// in bold.
		extension = "<b>"+extension.toUpperCase()+"</b>";
		holder.extensionView.setBackgroundResource(color);
		holder.extensionView.setText(Html.fromHtml(extension));
		
		return convertView;
    }
    
    public void refreshAdapter(Cursor cursor) {
        this.cursor = cursor;
        // getView reads this field; changeCursor counts rows from the new cursor and closes the
        // old one.
        changeCursor(cursor);
    }
}
