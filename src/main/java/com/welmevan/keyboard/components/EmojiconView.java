/*
 * Builds the grid and the back key in the constructor and passes taps on either of them to the
 * listener set later; while no listener is set, taps do nothing.
 */
package com.welmevan.keyboard.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.welmevan.keyboard.adapter.EmojiconAdapter;

/**
 * The keyboard's emoji page: a grid of the smiley faces, each committed to the text when tapped,
 * and a key back to the letters.
 */
public class EmojiconView extends LinearLayout {
    static final int FIRST_FACE = 0x1F600;
    static final int FACE_COUNT = 80;

    private EmojiconListener listener;

    public EmojiconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Emojicon[] faces = new Emojicon[FACE_COUNT];
        // Code points follow one another from FIRST_FACE: cell i holds FIRST_FACE + i, so the last
        // cell holds FIRST_FACE + 79.
        for (int i = 0; i < FACE_COUNT; i++) {
            faces[i] = Emojicon.fromCodePoint(FIRST_FACE + i);
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        // The lambda reads the listener field when a tap happens, not when it is built, so
        // setEmojiconListener can be called after construction.
        grid.setAdapter(new EmojiconAdapter(context, faces, (item, position) -> {
            if (listener != null) {
                listener.onEmojiconClicked(((Emojicon) item).getEmoji());
            }
        }));
        // Zero height with weight 1 lets the grid take all the height the button leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        Button letters = new Button(context);
        letters.setText("ABC");
        letters.setOnClickListener(v -> {
            if (listener != null) {
                listener.showKeyboardView();
            }
        });
        addView(letters, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmojiconListener(EmojiconListener listener) {
        this.listener = listener;
    }
}
