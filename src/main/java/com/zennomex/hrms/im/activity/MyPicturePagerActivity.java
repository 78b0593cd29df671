/*
 * Shows the picture of a forwarded image message full screen with Glide and closes on a tap. The
 * caller must pass a Message whose content is an ImageMessage under the "message" extra.
 */
package com.zennomex.hrms.im.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Shows the picture of an image message (extra message) on black; a tap closes it.
 */
public class MyPicturePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        Message message = getIntent().getParcelableExtra("message");
        ImageMessage content = (ImageMessage) message.getContent();
        // The full image URI is used when present; otherwise the thumbnail URI is loaded instead.
        Uri uri = content.getImageUri() != null ? content.getImageUri() : content.getThumUri();
        Glide.with(this).load(uri).into(image);
    }
}
