/*
 * RecyclerView adapter that shows saved text entries, each paired with a date-time string by
 * index. The adapter's static fields hold the lists and context, so the nested ViewHolder's
 * long-press listener reads whatever the latest constructor or updateData call stored. Binding
 * makes links in the content clickable, and a long press copies that entry to the clipboard and
 * shows a toast. The custom movement method cancels a link click when the press lasted long enough
 * to count as a long press.
 */
package com.melrizo.textsaver;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    /**
     * Both lists are read at the same position, so arlDateTime must have at least as many items as
     * arlContent.
     */
    private static ArrayList<String> arlContent;
    private static ArrayList<String> arlDateTime;
    private static Context context;

    public MyAdapter(Context context, ArrayList<String> arlContent, ArrayList<String> arlDateTime) {
        MyAdapter.context = context;
        MyAdapter.arlContent = arlContent;
        MyAdapter.arlDateTime = arlDateTime;
    }

    public void updateData(ArrayList<String> arlContent, ArrayList<String> arlDateTime) {
        MyAdapter.arlContent = arlContent;
        MyAdapter.arlDateTime = arlDateTime;
        // Rebinds every visible row, because no finer change information is passed.
        notifyDataSetChanged();
    }

    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_received, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String strContent = arlContent.get(position);

        holder.txvnContent.setText(strContent);
        // Turns web, email, phone and map text into spans, which only respond to taps once a
        // movement method is set.
        Linkify.addLinks(holder.txvnContent, Linkify.ALL);
        holder.txvnContent.setLinksClickable(true);
        holder.txvnContent.setMovementMethod(NoLongClickMovementMethod.getInstance());

        String strDateTime = arlDateTime.get(position);
        holder.txvnDateTime.setText(strDateTime);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called on it.
        if (arlContent == null)
            return 0;
        else return arlContent.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        TextView txvnContent;
        TextView txvnDateTime;

        public ViewHolder(View v) {
            super(v);
            txvnContent = (TextView) v.findViewById(R.id.txvContent);
            txvnDateTime = (TextView) v.findViewById(R.id.txvDateTime);

            // Field initializers run before this constructor body, so lvwnOnLongClick is already
            // assigned here.
            txvnContent.setOnLongClickListener(lvwnOnLongClick);
        }

        View.OnLongClickListener lvwnOnLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) view.getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the entry at the holder's current adapter position from the shared static
                // list.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("TextSaver",
                        arlContent.get(getAdapterPosition())));
                Toast.makeText(view.getContext(),
                        context.getResources().getString(R.string.frase_copy_success),
                        Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press.
                return true;
            }
        };
    }

    public static class NoLongClickMovementMethod extends LinkMovementMethod {

        private static NoLongClickMovementMethod linkMovementMethod =
                new NoLongClickMovementMethod();

        /**
         * Example: if the timeout were 500 ms, pressing at 1000 ms and releasing at 1600 ms gives
         * 600, which is at least 500, so the link is not opened.
         */
        long longClickDelay = ViewConfiguration.getLongPressTimeout();
        /**
         * One shared instance serves every TextView, so this start time belongs to the most recent
         * press.
         */
        long startTime;

        @Override
        public boolean onTouchEvent(TextView widget,
                                    Spannable buffer,
                                    MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                startTime = System.currentTimeMillis();
            }
            if (action == MotionEvent.ACTION_UP) {
                long diffTime = (System.currentTimeMillis() - startTime);
                if(diffTime >= longClickDelay){
                    // Consuming the release stops LinkMovementMethod from firing the link's click
                    // after a long press.
                    return true;
                }
            }

            // Shorter presses and all other actions follow the normal link handling.
            return super.onTouchEvent(widget, buffer, event);
        }

        public static MovementMethod getInstance() {
            return linkMovementMethod;
        }
    }
}
