/*
 * Shows saved scan records as a list, one history_row per DataRecord with its code and country.
 * The ViewHolder caches both text views and doubles as the click handler for the code view. A tap
 * reads the shown text and asks WebsiteValidator whether it is a URL, then opens it in a browser
 * or else as a web search. The adapter's context supplies the placeholder string and colors used
 * while binding.
 */
package com.zenveza.qrscanner.history;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenveza.qrscanner.R;
import com.zenveza.qrscanner.logic.WebsiteValidator;
import com.zenveza.qrscanner.repository.data.DataRecord;

import java.util.List;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.ViewHolder>{

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<DataRecord> localDataSet;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final TextView tvCode;
        private final TextView tvCountry;

        public ViewHolder(View view) {
            super(view);

            tvCode = view.findViewById(R.id.code);
            tvCountry = view.findViewById(R.id.country);

            // Registered once here; onBindViewHolder removes or restores it per row, so
            // placeholder rows stay unclickable.
            tvCode.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is only attached to tvCode, so the clicked view is always that
            // TextView.
            TextView textView = (TextView) v;
            String code = textView.getText().toString();
            WebsiteValidator websiteValidator = new WebsiteValidator();
            if (code != null){
                if (websiteValidator.isUrl(code)){
                    openWebPage(v, code);
                } else {
                    // Non-URL text becomes a search query; Uri.encode escapes spaces and symbols,
                    // e.g. "a b&c" becomes "a%20b%26c".
                    openWebPage(v, "https://www.google.com/search?q=" + Uri.encode(code));
                }
            }
        }

        private void openWebPage(View v, String url) {
            Uri uri = Uri.parse(url);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
            // With no app able to handle ACTION_VIEW for this URI, resolveActivity returns null
            // and the tap does nothing, so startActivity never throws ActivityNotFoundException
            // here.
            if (launchBrowser.resolveActivity(v.getContext().getPackageManager()) != null) {
                ContextCompat.startActivity(v.getContext(), launchBrowser, null);
            }
        }

        public TextView getTvCode() {
            return tvCode;
        }
        public TextView getTvCountry() {
            return tvCountry;
        }
    }

    public HistoryListAdapter(List<DataRecord> localDataSet, Context context) {
        this.localDataSet = localDataSet;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies its layout params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.history_row, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The row whose code equals the no-data placeholder string is drawn in black and made not
        // clickable. Other rows get their colors and listener back, as a recycled row may have been
        // the placeholder.
        if (context.getString(R.string.statistics_chart_no_data).equals(localDataSet.get(position).getCode())) {
            holder.getTvCountry().setTextColor(context.getColor(R.color.colorBlack));
            holder.getTvCode().setTextColor(context.getColor(R.color.colorBlack));
            holder.getTvCode().setOnClickListener(null);
        } else {
            holder.getTvCountry().setTextColor(context.getColor(R.color.colorCountry));
            holder.getTvCode().setTextColor(context.getColor(R.color.colorLink));
            holder.getTvCode().setOnClickListener(holder);
        }
        holder.getTvCode().setText(localDataSet.get(position).getCode());


        holder.getTvCountry().setText(localDataSet.get(position).getCountry());


    }

    @Override
    public int getItemCount() {
        return localDataSet != null ? localDataSet.size() : 0;
    }
}
