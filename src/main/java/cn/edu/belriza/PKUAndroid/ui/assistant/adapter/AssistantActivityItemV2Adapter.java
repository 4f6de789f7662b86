/*
 * Shows activity items through the project's AppAdapter, using one ViewHolder type inflated from
 * item_assistant_activity for every position. The holder looks up its views once in its
 * constructor. onBindView then fills them from the item at the given position. The time view gets
 * the date from getFormatDate_yyyyMMddEEEE and the start-time view gets the one from
 * getFormatDate_yyyyMMddHHmm, and each falls back to the raw start time string when DateUtils
 * returns an empty result. The introduction, organizer, location, account and a fixed link label
 * get a first-line indent measured from text paint. The details section and link area are shown or
 * hidden on each bind from the item's showMore flag and URL.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityListItemBean;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;
import cn.edu.belriza.PKUAndroid.utils.DateUtils;

import java.util.List;

public class AssistantActivityItemV2Adapter extends AppAdapter<AssistantActivityListItemBean> {

    public AssistantActivityItemV2Adapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row gets the same holder and layout.
        return new ViewHolder();
    }

    /**
     * Holds direct references to all of the row's views, so binding a recycled row only sets
     * content and does not search the layout again.
     */
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final AppCompatTextView titleTV;
        private final AppCompatTextView startTimeTV;
        private final AppCompatTextView timeTV;
        private final AppCompatTextView EventIntroductionTV;
        private final AppCompatTextView EventOrganizerTV;
        private final AppCompatTextView EventLocationTV;
        private final AppCompatTextView AccountTV;
        private final AppCompatTextView UrlTV;
        private final LinearLayout showAllRootLL;
        private final LinearLayout topRootLL;
        private final FrameLayout urlFL;

        /**
         * The layout id goes to the superclass before any lookup, and all eleven views are found
         * here once per holder.
         */
        private ViewHolder() {
            super(R.layout.item_assistant_activity);
            titleTV = findViewById(R.id.event_name_tv);
            startTimeTV = findViewById(R.id.start_time_tv);
            timeTV = findViewById(R.id.time_tv);
            EventIntroductionTV = findViewById(R.id.event_introduction_tv);
            EventOrganizerTV = findViewById(R.id.event_organizer_tv);
            EventLocationTV = findViewById(R.id.event_location_tv);
            AccountTV = findViewById(R.id.account_tv);
            UrlTV = findViewById(R.id.url_tv);
            showAllRootLL = findViewById(R.id.show_all_root_ll);
            topRootLL = findViewById(R.id.top_ll);
            urlFL = findViewById(R.id.url_fl);
        }

        @Override
        public void onBindView(int position, List<Object> payloads) {
            // Binding works by position, taking the bean from the adapter's current data.
            AssistantActivityListItemBean item = getItem(position);
            titleTV.setText(item.getEventName());
            // The formatted date goes into the time view. If DateUtils returns null or "", the
            // unformatted start time is shown instead, so the row is never left blank because of a
            // parse failure.
            String timeForm = DateUtils.getFormatDate_yyyyMMddEEEE(item.getStartTime());
            if (TextUtils.isEmpty(timeForm)) {
                timeTV.setText(item.getStartTime());
            } else {
                timeTV.setText(timeForm);
            }
            SpannableString EventIntroductionSpan = new SpannableString(item.getEventIntroduction());
            // indent the first line by the width of five full-width characters
            int EventIntroductionTVLeft = (int) EventIntroductionTV.getPaint().measureText("国国国国国");
            // Every paragraph's first line is indented by the five-glyph width, and later wrapped
            // lines start at the left edge.
            EventIntroductionSpan.setSpan(new LeadingMarginSpan.Standard(EventIntroductionTVLeft, 0), 0, item.getEventIntroduction().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            EventIntroductionTV.setText(EventIntroductionSpan);
            SpannableString EventOrganizerSpan = new SpannableString(item.getEventOrganizer());
            int EventOrganizerTVLeft = (int) EventOrganizerTV.getPaint().measureText("国国国国国");
            EventOrganizerSpan.setSpan(new LeadingMarginSpan.Standard(EventOrganizerTVLeft, 0), 0, item.getEventOrganizer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            EventOrganizerTV.setText(EventOrganizerSpan);
            SpannableString EventLocationSpan = new SpannableString(item.getEventLocation());
            int EventLocationTVLeft = (int) EventLocationTV.getPaint().measureText("国国国国国");
            EventLocationSpan.setSpan(new LeadingMarginSpan.Standard(EventLocationTVLeft, 0), 0, item.getEventLocation().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            EventLocationTV.setText(EventLocationSpan);
            // A second format, from getFormatDate_yyyyMMddHHmm, fills the start-time view and has
            // its own empty-result fallback.
            String timeStartForm = DateUtils.getFormatDate_yyyyMMddHHmm(item.getStartTime());
            // In the fallback the raw string is set without a span, so unformatted start times
            // appear unindented while formatted ones are indented.
            if (TextUtils.isEmpty(timeStartForm)) {
                startTimeTV.setText(item.getStartTime());
            } else {
                SpannableString EventStartTimeSpan = new SpannableString(timeStartForm);
                int EventStartTimeTVLeft = (int) EventLocationTV.getPaint().measureText("国国国国国");
                EventStartTimeSpan.setSpan(new LeadingMarginSpan.Standard(EventStartTimeTVLeft, 0), 0, timeStartForm.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startTimeTV.setText(EventStartTimeSpan);
            }
            SpannableString AccountSpan = new SpannableString(item.getAccount());
            int EventAccountTVLeft = (int) AccountTV.getPaint().measureText("国国国国国");
            AccountSpan.setSpan(new LeadingMarginSpan.Standard(EventAccountTVLeft, 0), 0, item.getAccount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AccountTV.setText(AccountSpan);
            // The row shows a fixed label instead of the URL text.
            SpannableString UrlSpan = new SpannableString("访问");
            int UrlTVLeft = (int) UrlTV.getPaint().measureText("国国国国国");
            UrlSpan.setSpan(new LeadingMarginSpan.Standard(UrlTVLeft, 0), 0, "访问".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UrlTV.setText(UrlSpan);
            // Both visibilities are set on every bind, so a recycled holder does not keep the
            // expanded state or link area of the item it showed before.
            if (item.isShowMore()) {
                showAllRootLL.setVisibility(View.VISIBLE);
            } else {
                showAllRootLL.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty covers both null and "", so either one hides the link area.
            if (TextUtils.isEmpty(item.getUrl())) {
                urlFL.setVisibility(View.GONE);
            } else {
                urlFL.setVisibility(View.VISIBLE);
            }
        }
    }
}
