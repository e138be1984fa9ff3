/*
 * Compound view with two time rows, one for going to work and one for going off work. Tapping a
 * row opens a DateTimeDialog, passing false to setShowDate, preset to that row's current "HH:mm"
 * text or, when the row is empty, to the current time. The dialog reports back through
 * onClickListener with the type tag it was given, and that tag picks which row receives
 * "hour:minute". Views are bound by DateTimeViwe_ after inflation, so the getters and setters work
 * only once inflation is done.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.ui.dialog.DateTimeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_datetime)
public class DateTimeViwe extends RelativeLayout implements DateTimeDialog.DateTimeDialogListenerType {
    /**
     * Type tags handed to the dialog with setType and echoed back as onClickListener's type to
     * choose the row to update.
     */
    public static final int GO_TO_WORK = 1;
    public static final int GO_OFF_WORK = 2;
    /**
     * Stay null until DateTimeViwe_.onViewChanged assigns them, so every getter and setter below
     * needs inflation to have happened first.
     */
    @ViewById
    TextView go_to_work_view, go_off_work_view;
    @ViewById
    RelativeLayout go_to_work_layout, go_off_work_layout;

    public DateTimeViwe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DateTimeViwe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateTimeViwe(Context context) {
        super(context);
    }

    /**
     * Trimmed row text: "" while no time has been chosen, otherwise the "hour:minute" form written
     * by onClickListener.
     */
    public String getGo_To_Work() {
        return go_to_work_view.getText().toString().trim();
    }

    public String getGo_Off_Work() {
        return go_off_work_view.getText().toString().trim();
    }

    public void setGo_To_Work(String data) {
        go_to_work_view.setText(data);
    }

    public void setGo_Off_Work(String data) {
        go_off_work_view.setText(data);
    }

    /**
     * One handler serves both rows; view.getId() selects the branch, and any other id falls
     * through to default.
     */
    @Click({R.id.go_to_work_layout, R.id.go_off_work_layout})
    void click(View view) {
        switch (view.getId()) {
            case R.id.go_to_work_layout:// 上班时间
            {
                // This view is the dialog's listener, so the chosen time comes back through
                // onClickListener tagged GO_TO_WORK.
                DateTimeDialog g_to = new DateTimeDialog(getContext(), null);
                g_to.setDateTimeDialogListenerType(this);
                g_to.setType(GO_TO_WORK);
                g_to.setShowDate(false);
                String g_to_time = go_to_work_view.getText().toString().trim();
                // With no time shown yet, the dialog opens on the current time formatted as HH:mm.
                if (g_to_time.equals("")) {
                    SimpleDateFormat g_off_DF = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    g_to_time = g_off_DF.format(Calendar.getInstance().getTime());
                }
                // The text must contain a colon, as both the fallback and onClickListener
                // guarantee. Example: "08:30" splits into "08" and "30", which become the hour and
                // minute below.
                String[] g_to_times = g_to_time.split(":");
                // Year, month and day are passed as "0"; only hour and minute come from the row.
                g_to.setDate("0", "0", "0", g_to_times[0], g_to_times[1]);
                g_to.setCancelable(true);
                // The back key can dismiss the dialog, but a touch outside it cannot.
                g_to.setCanceledOnTouchOutside(false);
                g_to.show();
                break;
            }
            case R.id.go_off_work_layout:// 下班时间
            {
                DateTimeDialog g_off = new DateTimeDialog(getContext(), null);
                g_off.setDateTimeDialogListenerType(this);
                g_off.setType(GO_OFF_WORK);
                g_off.setShowDate(false);
                String g_off_time = go_off_work_view.getText().toString().trim();
                // Same fallback as the go-to-work case: current time as HH:mm.
                if (g_off_time.equals("")) {
                    SimpleDateFormat g_off_DF = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    g_off_time = g_off_DF.format(Calendar.getInstance().getTime());
                }
                // Same split as the go-to-work case; "17:45" gives hour "17" and minute "45".
                String[] g_off_times = g_off_time.split(":");
                g_off.setDate("0", "0", "0", g_off_times[0], g_off_times[1]);
                g_off.setCancelable(true);
                g_off.setCanceledOnTouchOutside(false);
                g_off.show();
            }
            // This break sits outside the braces but still ends the go-off-work case.
            break;
            default:
                break;
        }
    }

    @Override
    public void onClickListener(String year, String month, String day, String hour, String minute, int type) {
        switch (type) {
            case GO_TO_WORK:// 上班
                go_to_work_view.setText(hour + ":" + minute);
                break;
            case GO_OFF_WORK:// 下班
                go_off_work_view.setText(hour + ":" + minute);
                break;
            default:
                break;
        }
    }
}
