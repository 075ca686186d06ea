/*
 * Builds an advanced-search dialog whose size and date pickers fill two shared ranges, then packs
 * those ranges and the working path into one pattern string handed back through a listener. The
 * constructor inflates the layout, creates the confirm/cancel dialog, reads and canonicalizes the
 * working path from the supplied intent, and then attaches one selector to each picker. Each
 * selector opens a single-choice list, and picking its last entry opens a numeric range input
 * whose result is inserted as a new option just before that entry. On confirm, the bounds become
 * "&&"-joined key=value pairs, and the tab id from the supplied intent is copied into the result.
 * Callers set a listener with setResultListener and then call show.
 */
package controlfile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SearchConditionDialog {
	private BaseDialog dialog;
	private TableLayout conditionLayout;
	/**
	 * Set once by loadWorkingPath and written as searchPath into every pattern.
	 */
	private String workingPath;
	private OnSearchListener resultListener;
	
	private TextView sizeView = null;
	private TextView dateView = null;
	
	/**
	 * Shared with the selector inner classes, which overwrite them; the confirm handler emits only
	 * bounds greater than zero, so -1 and 0 both mean no limit on that side.
	 */
	SearchFilter.Range sizeRange = new SearchFilter.Range();
	SearchFilter.Range dateRange = new SearchFilter.Range();
	
	Context mContext;
	
	private Intent intent;
	
	/**
	 * The intent must carry CURRENT_WORKING_PATH, which is read at once, and SEARCH_TABID extras,
	 * which are read only when the user confirms.
	 */
	public SearchConditionDialog(Context context,Intent intent) {
		mContext = context;
		this.intent = intent;
		buildDialog();
	}
	
	private void buildDialog() {
		conditionLayout = (TableLayout)ThemedLayoutInflater.wrap(mContext).inflate(R.layout.search_advance_condition, null);

		// The dialog is created before loadWorkingPath and bindScopeViews run; both only touch
		// fields and the already attached layout.
		dialog = new BaseDialog.AppDialogBuilder(mContext)
				.setTitle(R.string.action_search)
				.setView(conditionLayout)
				.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: path /sdcard with "< 100KB" chosen gives min 0 and max 102400,
						// so the pattern is "searchPath=/sdcard&&maxSize=102400&&recursion=true"
						// because the zero minimum is skipped.
						Bundle searchArgs = new Bundle();
						StringBuilder sb = new StringBuilder();
						sb.append("searchPath").append("=").append(workingPath);
						sb.toString();
						if (sizeRange.min > 0) {
							sb.append("&&");
							sb.append("minSize").append("=").append(sizeRange.min);
						}
						if (sizeRange.max > 0) {
							sb.append("&&");
							sb.append("maxSize").append("=").append(sizeRange.max);
						}
						if (dateRange.min > 0) {
							sb.append("&&");
							sb.append("minDate").append("=").append(dateRange.min);
						}
						if (dateRange.max > 0) {
							sb.append("&&");
							sb.append("maxDate").append("=").append(dateRange.max);
						}
						// Recursion is always requested; no control in this dialog changes it.
						String recursion = "true";
						sb.append("&&").append("recursion").append("=").append(recursion);
						searchArgs.putString("SEARCH_PATTERN", sb.toString());
						Intent intent = new Intent();
						intent.putExtras(searchArgs);
						intent.putExtras(intent);
						// The tab id comes from the intent given to the constructor, not from the
						// new result intent.
						int tabId = SearchConditionDialog.this.getIntent().getExtras().getInt("SEARCH_TABID");
						intent.putExtra("SEARCH_TABID", tabId);
						dismissWithResult(intent);
					}
				})
					.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A null result closes the dialog without notifying the listener.
							dismissWithResult(null);
						}
					})
					.create();
		loadWorkingPath();
		bindScopeViews();
		}
	
	/**
	 * For local paths the extra is replaced by its canonical form, so "/a/../b" becomes "/b"; any
	 * exception leaves the raw extra in place.
	 */
	private void loadWorkingPath() {
		workingPath = getIntent().getStringExtra("CURRENT_WORKING_PATH");
		try {
			boolean isLocal = PathUtils.isLocalPath(workingPath);

			if (isLocal) {
				File curFile = new File(workingPath);
				String cononicalPath = curFile.getCanonicalPath();
				if(cononicalPath != null && cononicalPath.length() > 0 && !workingPath.equals(cononicalPath)){
					workingPath = cononicalPath;
				}
			}
		} catch (Exception e) { }
	}

	/**
	 * Both labels start on the first entry of their arrays, and selector instances need not be
	 * kept because their constructors attach the click listeners.
	 */
	private void bindScopeViews() {
		sizeView = (TextView)conditionLayout.findViewById(R.id.search_size);
		dateView = (TextView)conditionLayout.findViewById(R.id.search_date);
		sizeView.setText(mContext.getResources().getStringArray(R.array.search_size_scope)[0]);
		dateView.setText(mContext.getResources().getStringArray(R.array.search_date_scope)[0]);
		
		new SizeScopeSelector(sizeView, R.array.search_size_scope, R.string.search_size_scope_selection_title);
		new DateScopeSelector(dateView, R.array.search_date_scope, R.string.search_date_scope_selection_title);
	}

	
	/**
	 * Base for a labelled picker: options is a mutable copy of the resource array whose last entry
	 * opens the range input, and subclasses map a chosen index onto the shared range.
	 */
	abstract class ScopeSelector {
		protected TextView label;
		protected List<String> options;
		protected int titleResId;
		/**
		 * Snapshot of the size at construction; getCount reads the live size, which grows as
		 * custom ranges are added.
		 */
		protected int count = 0;
		/**
		 * Last confirmed ordinary option, restored when the range input is cancelled; it always
		 * points before the last option.
		 */
		protected int selectedIndex = 0;

		ScopeSelector(TextView trigger, int optionResourceId, int titleResId) {
			this.titleResId = titleResId;
			options = new ArrayList<String>();
			options.addAll(Arrays.asList(mContext.getResources().getStringArray(optionResourceId)));

			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new BaseDialog.AppDialogBuilder(mContext)
						.setTitle(titleResId)
						.setSingleChoiceItems(options.toArray(new String[0]), options.indexOf(label.getText()), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The label is set before the callback, so a cancelled range input
								// can put back options.get(selectedIndex).
								label.setText(options.get(which));
								onOptionSelected(which, options.get(which));
								dialog.dismiss();
							}
						})
						.show();
				}

			};
			
			// Clicks go to the parent row when the trigger has one, which must be a LinearLayout
			// for this cast; otherwise to the trigger itself.
			LinearLayout rparent = (LinearLayout) trigger.getParent();
			if (rparent != null) {
				rparent.setOnClickListener(listener);
			} else {
				trigger.setOnClickListener(listener);
			}
			
			count = options.size();
			label = trigger;
		}
		
		protected int getCount() {
			return options.size();
		}

		abstract void onOptionSelected(int position, Object value);
		
		/**
		 * Builds "min unit - max unit", omitting a side whose value is not positive, inserts it
		 * just before the last option and selects it; with 7 options, 128 KB and 512 KB gives "128
		 * KB - 512 KB" at index 6, and selectedIndex = 8 - 2 = 6. Repeated confirms add duplicate
		 * entries.
		 */
		protected void applyRange(int minUnit, String minUnitText, int maxUnit, String maxUnitText){
			String range = "";
			if (minUnit > 0) {
				range = minUnit + " " + minUnitText;
			}
			range += " - ";
			if (maxUnit > 0) {
				range += maxUnit + " " + maxUnitText;
			}

			options.add(options.size() - 1, range);
			selectedIndex = getCount() - 2;
			label.setText(options.get(selectedIndex));
		}
		
		/**
		 * Shared across calls and reset to the last unit each time showRangeInputDialog runs.
		 */
		private int minUnitIndex, maxUnitIndex;
		/**
		 * Returns the builder for the caller to show; each unit button's picker writes one index,
		 * and on confirm the min value is paired with units[maxUnitIndex] and the max value with
		 * units[minUnitIndex], matching what each button displays.
		 */
		protected BaseDialog.AppDialogBuilder showRangeInputDialog(final String[] units, String title, int initMinInput, int initMaxInput) {
			View rangeInputLayout = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.search_advance_field_scope_input, null);
			final Button minUnitButton = (Button)rangeInputLayout.findViewById(R.id.search_scope_unit_min);
			final Button maxUnitButton = (Button)rangeInputLayout.findViewById(R.id.search_scope_unit_max);
			// With units {"KB", "MB"} both indexes start at 1, so both buttons first read "MB".
			if (units.length > 0) {
				minUnitIndex = units.length - 1;
				maxUnitIndex = units.length - 1;
			}
			maxUnitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new BaseDialog.AppDialogBuilder(mContext)
						.setTitle(R.string.unit)
						.setSingleChoiceItems(units, minUnitIndex, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								minUnitIndex = which;
								maxUnitButton.setText(units[minUnitIndex]);
								dialog.dismiss();
							}
						})
						.show();
				}
			});
			maxUnitButton.setText(units[minUnitIndex]);
			minUnitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new BaseDialog.AppDialogBuilder(mContext)
						.setTitle(R.string.unit)
						.setSingleChoiceItems(units, maxUnitIndex, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								maxUnitIndex = which;
								minUnitButton.setText(units[maxUnitIndex]);
								dialog.dismiss();
							}
						})
						.show();
				}
			});
			minUnitButton.setText(units[maxUnitIndex]);
			final EditText minEdit = (EditText)rangeInputLayout.findViewById(R.id.search_scope_min);
			final EditText maxEdit = (EditText)rangeInputLayout.findViewById(R.id.search_scope_max);
			// A negative initial value leaves the field empty; callers pass 128/512 for size and
			// 365/730 for date.
			if (initMinInput > -1) {
				minEdit.setText(initMinInput + "");
			}
			if (initMaxInput > -1) {
				maxEdit.setText(initMaxInput + "");
			}
			return new BaseDialog.AppDialogBuilder(mContext)
				.setTitle(title)
				.setView(rangeInputLayout)
				.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty or unparsable text falls back to 0, which applyRange treats as no
						// bound on that side.
						int minUnitValue = 0;
						int maxUnitValue = 0;
						try {
							minUnitValue = Integer.parseInt(minEdit.getText().toString());
						} catch(Exception e){}
						try {
							maxUnitValue = Integer.parseInt(maxEdit.getText().toString());
						} catch(Exception e){}
						applyRange(minUnitValue, units[maxUnitIndex], maxUnitValue, units[minUnitIndex]);
						
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Re-running onOptionSelected recomputes the range for the restored
						// option; since selectedIndex is never the last option, this never reopens
						// the input.
						label.setText(options.get(selectedIndex));
						onOptionSelected(selectedIndex, label.getText());
						dialog.dismiss();
					}
				}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Back press or an outside touch restores the previous option the same way
						// as the cancel button.
						label.setText(options.get(selectedIndex));
						onOptionSelected(selectedIndex, label.getText());
					}
				});
		}

	}
	
	/**
	 * Position 0 clears the range, 1 to 5 are fixed byte ranges, and later positions before the
	 * last are custom entries parsed back from their text.
	 */
	class SizeScopeSelector extends ScopeSelector {
		SizeScopeSelector(TextView trigger, int optionResourceId,
				int titleResId) {
			super(trigger, optionResourceId, titleResId);
		}

		@Override
		void onOptionSelected(int position, Object value) {
			// The last option opens the KB/MB input and returns, leaving sizeRange untouched until
			// that input is confirmed.
			if (position < this.getCount() - 1) {
				selectedIndex = position;
			} else {//range input
				showRangeInputDialog(new String[] { "KB", "MB" }, mContext.getString(R.string.search_size_scope_input_title), 128, 512).show();
				return;
			}
			// Reset first so position 0 leaves both sides unbounded.
			sizeRange.min = -1;
			sizeRange.max = -1;
			if (position == 1) { // < 100KB
				sizeRange.min = 0;
				sizeRange.max = 1024 * 100;
			} else if (position == 2) { // 100KB ~ 1MB
				sizeRange.min = 1024 * 100;
				sizeRange.max = 1024 * 1024;
			} else if (position == 3) { // 1MB ~ 16MB
				sizeRange.min = 1024 * 1024;
				sizeRange.max = 1024 * 1024 * 16;
			} else if (position == 4) { // 16MB ~ 128MB
				// 1024 * 1024 * 128 = 134217728 still fits in an int.
				sizeRange.min = 1024 * 1024 * 16;
				sizeRange.max = 1024 * 1024 * 128;
			} else if (position == 5) { // > 128MB
				sizeRange.min = 1024 * 1024 * 128;
				sizeRange.max = -1;
			} else {
				// Custom entries are label text written by applyRange, such as "128 KB - 512 KB".
				String strInput = (String) value;
				parseSizeRange(strInput);
			}
		}
		
		/**
		 * Converts each side to bytes by its unit, e.g. 2 MB gives 2097152, before the base class
		 * updates the options; a side whose unit matches neither KB nor MB keeps its previous
		 * value.
		 */
		@Override
		protected void applyRange(int minUnit, String minUnitText, int maxUnit, String maxUnitText) {
			if ("KB".equalsIgnoreCase(minUnitText)) {
				sizeRange.min = 1024L * minUnit;
			} else if ("MB".equalsIgnoreCase(minUnitText)) {
				sizeRange.min = 1024L * 1024 * minUnit;
			}

			if ("KB".equalsIgnoreCase(maxUnitText)) {
				sizeRange.max = 1024L * maxUnit;
			} else if ("MB".equalsIgnoreCase(maxUnitText)) {
				sizeRange.max = 1024L * 1024 * maxUnit;
			}

			super.applyRange(minUnit, minUnitText, maxUnit, maxUnitText);
		}
		
		/**
		 * " - 512 KB" splits into ["", "512 KB"], so min becomes -1 from the empty part; "128 KB -
		 * " splits into ["128 KB"] because trailing empties are dropped, so only min is set.
		 */
		void parseSizeRange(String text) {
			String[] parts = text.split(" - ");
			if (parts != null && parts.length == 2) {
				sizeRange.min = parseSizeValue(parts[0]);
				sizeRange.max = parseSizeValue(parts[1]);
			} else {
				if (text.startsWith(" - ")) {
					sizeRange.max = parseSizeValue(parts[0]);
				} else {
					sizeRange.min = parseSizeValue(parts[0]);
				}
			}
		}

		/**
		 * Multiplies the number before "KB" by 1024 or before "MB" by 1048576; text with neither
		 * unit, or with the unit at index 0, yields -1.
		 */
		long parseSizeValue(String text) {
			long size = -1;

			if (text == null || text.trim().length() < 1) {
				return size;
			}

			int pos = text.indexOf("KB");
			if (pos > 0) {
				size = 1024L * StringUtils.parseLong(text.substring(0, pos));
			} else {
				pos = text.indexOf("MB");
				if (pos > 0) {
					size = 1024L * 1024 * StringUtils.parseLong(text.substring(0, pos));
				}
			}

			return size;
		}
	}
	
	/**
	 * Ranges are epoch milliseconds counted back from local midnight in whole days of 86400000 ms.
	 */
	class DateScopeSelector extends ScopeSelector {
		/**
		 * Placeholders until the first getBaseCalendar call overwrites them.
		 */
		private int baseYear = 2011;
		int month = 1;
		int day = 1;
		Calendar calendar = null;

		private String dayUnitLabel;
		private String weekUnitLabel;
		
		DateScopeSelector(TextView trigger, int optionResourceId,
				int titleResId) {
			super(trigger, optionResourceId, titleResId);
		}
		
		/**
		 * Caches local midnight of the first call, so every later bound in this dialog is measured
		 * from that same day.
		 */
		private Calendar getBaseCalendar(){
			if(calendar == null){
				calendar = Calendar.getInstance();
				baseYear = calendar.get(Calendar.YEAR);
				
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DATE);
				// 归一化时间
				calendar.set(baseYear, month, day, 0, 0, 0);
			}
			return calendar;
		}

		@Override
		void onOptionSelected(int position, Object value) {
			// The unit labels are loaded from resources here and again in parseDateValue.
			dayUnitLabel = mContext.getString(R.string.date_days);
			weekUnitLabel = mContext.getString(R.string.date_weeks);
			if (position < this.getCount() - 1) {
				selectedIndex = position;
			} else {//range input
				// Offers a single days unit with a default of 365 to 730 days.
				showRangeInputDialog(new String[] { dayUnitLabel }, mContext.getString(R.string.search_date_scope_input_title), 365, 730).show();
				return;
			}
			dateRange.min = -1;
			dateRange.max = -1;
	

			// Position 0 leaves both bounds at -1, so no date terms reach the pattern.
			if (position == 0){
			    // all dates
			} else if (position == 1) { //今天
				dateRange.min = getBaseCalendar().getTimeInMillis();
				dateRange.max = Calendar.getInstance().getTimeInMillis();
			}else if(position == 2){	//昨天
				dateRange.min = getBaseCalendar().getTimeInMillis() - 86400000L;
				dateRange.max = getBaseCalendar().getTimeInMillis();
			}else if(position == 3){	//本周内
				// Calendar counts Sunday as 1, so on a Wednesday (4) the minimum goes back 3 days
				// to Sunday midnight.
				int days = getBaseCalendar().get(Calendar.DAY_OF_WEEK);
				dateRange.min = getBaseCalendar().getTimeInMillis() - (days-1)*86400000L;  //这里的86400000毫秒数表示一天的时间
				dateRange.max = Calendar.getInstance().getTimeInMillis();
			}else if(position == 4){	//本月内
				int days = getBaseCalendar().get(Calendar.DAY_OF_MONTH); //输出当前时间属于本月份的第几天
				dateRange.min = getBaseCalendar().getTimeInMillis() - (days-1)*86400000L;
				dateRange.max = Calendar.getInstance().getTimeInMillis();
			}else if(position == 5){	//本年内
				// On February 1 DAY_OF_YEAR is 32, so the minimum goes back 31 days to January 1
				// midnight.
				int days = getBaseCalendar().get(Calendar.DAY_OF_YEAR);
				dateRange.min = getBaseCalendar().getTimeInMillis() - (days-1)*86400000L;
				dateRange.max = Calendar.getInstance().getTimeInMillis();
			}else if(position == 6){	//一年以上
				int days = getBaseCalendar().get(Calendar.DAY_OF_YEAR);
				// Only an upper bound: files last dated before the start of the current year.
				dateRange.min = -1L;
				dateRange.max = getBaseCalendar().getTimeInMillis() - (days-1)*86400000L;
			}else {
				final String strInput = (String) value;
				parseDateRange(strInput);
			}
		}

		/**
		 * Inputs are counts of days ago, so the smaller count sets the later bound; 365 and 730
		 * give max = midnight - 365 days and min = midnight - 730 days, i.e. files one to two
		 * years old.
		 */
		@Override
		protected void applyRange(int minUnit, String minUnitText, int maxUnit, String maxUnitText) {
			dateRange.min = -1;
			dateRange.max = -1;
			if(minUnit > 0){
				dateRange.max = getBaseCalendar().getTimeInMillis() - minUnit*86400000L;
			}
			if(maxUnit > 0){
				dateRange.min = getBaseCalendar().getTimeInMillis() - maxUnit*86400000L;
			}
			super.applyRange(minUnit, minUnitText, maxUnit, maxUnitText);
		}

		/**
		 * For two parts, the second (older) count gives min and the first gives max; a count of -1
		 * from an unparsable part puts that bound one day after midnight.
		 */
		void parseDateRange(String text) {
			String[] parts = text.split(" - ");
			if (parts != null && parts.length == 2) {
				dateRange.min = getBaseCalendar().getTimeInMillis() - parseDateValue(parts[1]) * 86400000L;
				dateRange.max = getBaseCalendar().getTimeInMillis() - parseDateValue(parts[0]) * 86400000L;
			} else {
				if (text.startsWith(" - ")) {
					dateRange.max = getBaseCalendar().getTimeInMillis() - parseDateValue(parts[0]) * 86400000L;
				} else {
					dateRange.max = getBaseCalendar().getTimeInMillis() - parseDateValue(parts[0]) * 86400000L;
				}
			}
		}

		/**
		 * Reads the number before the localized day label, or the number before the week label
		 * times 7; text with neither label yields -1.
		 */
		long parseDateValue(String text) {
			dayUnitLabel = mContext.getString(R.string.date_days);
			weekUnitLabel = mContext.getString(R.string.date_weeks);
			long days = -1;

			if (text == null || text.trim().length() < 1) {
				return days;
			}
			int pos = text.indexOf(dayUnitLabel);
			if (pos > 0) {
				days = StringUtils.parseLong(text.substring(0, pos));
			} else {
				pos = text.indexOf(weekUnitLabel);
				if (pos > 0) {
					days = StringUtils.parseLong(text.substring(0, pos)) * 7;
				} 
			}

			return days;
		}

	}
	
	private Intent getIntent() {
		return intent;
	}

	public void show() {
		dialog.show();
	}
	
	/**
	 * The listener runs only when both it and the result are non-null; the dialog is dismissed
	 * either way.
	 */
	public void dismissWithResult(Intent result) {
		if (result != null && resultListener != null) {
			resultListener.onResult(result);
		}
		dialog.dismiss();
	}
	
	/**
	 * Returns this for chaining; a listener set after confirm misses that result.
	 */
	public SearchConditionDialog setResultListener(OnSearchListener listener) {
		resultListener = listener;
		return this;
	}
	
	public interface OnSearchListener {
		void onResult(Intent searchIntent);
	}

}
