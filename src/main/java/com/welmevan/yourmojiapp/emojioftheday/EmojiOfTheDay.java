/*
 * Shows the emoji of the day. onCreate wires the header, the save controls and the content views,
 * reads the stored user key and starts EmojiOfTheDayTask with a JSON body. The task reports back
 * through onEmojiOfTheDayResponse, which stores the EOD and fills the views. That stored EOD is
 * what enables saving: stashing sends its id with the user key through StashItUpdateBomTask, and
 * on success it announces the change with a local broadcast.
 */
package com.welmevan.yourmojiapp.emojioftheday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.cache.PicassoBigCache;
import com.welmevan.yourmojiapp.server.EmojiOfTheDayResponse;
import com.welmevan.yourmojiapp.server.EmojiOfTheDayTask;
import com.welmevan.yourmojiapp.server.StashItUpdateBomTask;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiOfTheDay extends BasePermissionActivity implements View.OnClickListener, EmojiOfTheDayResponse {
    private ImageView imageViewEmojiOfTheDayBaseUrl;
    private ImageView imageViewEmojiOfTheDayBomb;
    private TextView textViewEmojiOfTheDayDescription;
    /**
     * Null until the server response arrives, so stash taps before then are ignored.
     */
    EOD eod;
    /**
     * Read once in onCreate and reused for both the feed request and every stash request.
     */
    String userKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_of_the_day);
        initHeader();
        initShareMyKeyboard();
        initContentLayout();
        userKey = Utility.getSharedString(this, getString(R.string.fotobomer_user_key));
        JSONObject jsonObject = getJsonObject(userKey);
        // getJsonObject never returns null, so the request is sent even when filling the object
        // failed.
        if (jsonObject != null)
            new EmojiOfTheDayTask(this, jsonObject).execute("https://api.emojiservice.example/ws/source/emojiOfTheDay");
    }

    public void initHeader() {
        ImageView imageViewLeft = (ImageView) findViewById(R.id.imageViewLeft);
        TextView textViewHeaderTitle = (TextView) findViewById(R.id.textViewHeaderTitle);
        textViewHeaderTitle.setVisibility(View.VISIBLE);
        textViewHeaderTitle.setText(R.string.eod_header_title);
        textViewHeaderTitle.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));
        imageViewLeft.setImageResource(R.drawable.header_back_arrow);
        imageViewLeft.setVisibility(View.VISIBLE);
        // The activity is the single click listener for the back arrow and both save controls, and
        // onClick dispatches them by view id.
        imageViewLeft.setOnClickListener(this);
    }

    public void initShareMyKeyboard() {
        ImageView imageViewSave = (ImageView) findViewById(R.id.imageViewSave);
        imageViewSave.setOnClickListener(this);
        TextView textViewSave = (TextView) findViewById(R.id.textViewSave);
        textViewSave.setOnClickListener(this);
    }

    public void initContentLayout() {
        imageViewEmojiOfTheDayBaseUrl = (ImageView) findViewById(R.id.imageViewEmojiOfTheDayBaseUrl);
        textViewEmojiOfTheDayDescription = (TextView) findViewById(R.id.textViewEmojiOfTheDayDescription);
        imageViewEmojiOfTheDayBomb = (ImageView) findViewById(R.id.imageViewEmojiOfTheDayBomb);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewLeft:
                onBackPressed();
                break;
            case R.id.imageViewSave:
                stashBomWelmevan();
                break;
            // The save image and its label trigger the same stash action.
            case R.id.textViewSave:
                stashBomWelmevan();
                break;
        }
    }

    public void stashBomWelmevan() {
        // Guards against taps before the response has arrived or when the response carries no id.
        if (eod != null && eod.getId() != null)
            stashBom(eod.getId());
    }

    private void stashBom(String bomid){

        new StashItUpdateBomTask(userKey,bomid) {
            @Override
            protected void onPostExecute(String updatefavorate) {
                super.onPostExecute(updatefavorate);
                // Any reply other than "complete", including null, is reported as already stashed.
                if(updatefavorate != null && updatefavorate.equals("complete")){
                    Utility.displayToast(EmojiOfTheDay.this,"Saved to stash");
                    // Sent through LocalBroadcastManager, so only receivers registered inside this
                    // app for this action string receive it.
                    Intent intent = new Intent("Stash bom Reload");
                    LocalBroadcastManager.getInstance(EmojiOfTheDay.this).sendBroadcast(intent);
                }else{
                    Utility.displayToast(EmojiOfTheDay.this,"You have already stashed to your stash");
                }
            }
        }.execute();
    }


    public JSONObject getJsonObject(String userKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Country fields go in only when a country code is available; without one, only
            // userkey is put.
            if(Utility.getCountryCode(this) != null) {
                jsonObject.put("internationalization", "1");
                jsonObject.put("countryCode", Utility.getCountryCode(this));
            }
            jsonObject.put("userkey", userKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onEmojiOfTheDayResponse(EOD eod) {
        this.eod = eod;
        // The thumbnail is loaded first, and only when it succeeds is the full bombUrl loaded into
        // the same view, so a failed thumbnail means the full image is never requested.
        PicassoBigCache.INSTANCE.getPicassoBigCache(this).load(this.eod.getBombTbUrl()).into(imageViewEmojiOfTheDayBaseUrl,
                new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        PicassoBigCache.INSTANCE.getPicassoBigCache(EmojiOfTheDay.this).load(EmojiOfTheDay.this.eod.getBombUrl()).into(imageViewEmojiOfTheDayBaseUrl);
                    }

                    @Override
                    public void onError() {

                    }
                });
        textViewEmojiOfTheDayDescription.setText(this.eod.getEodText());
        // The size from the response replaces the view's layout size before the attached image
        // loads.
        imageViewEmojiOfTheDayBomb.getLayoutParams().height = this.eod.getEod_height();
        imageViewEmojiOfTheDayBomb.getLayoutParams().width = this.eod.getEod_Width();
        PicassoBigCache.INSTANCE.getPicassoBigCache(this).load(this.eod.getAttachedUrl()).into(imageViewEmojiOfTheDayBomb, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }
}
