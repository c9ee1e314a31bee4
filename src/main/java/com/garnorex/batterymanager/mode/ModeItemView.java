/*
 * Draws one row of the mode list and turns horizontal drags into a swipe that slides the row left
 * to uncover a delete button. Touches pass through dispatchTouchEvent to a GestureDetector, whose
 * onScroll moves the row and the delete button together and fades the background mask. On release,
 * the row's touch listener snaps the button fully open or closed. bind attaches the row's data and
 * the ModeItemListener callbacks, setEditing switches between showing the name and editing it, and
 * DeleteButtonChangeListener hears each change in whether the delete button is out.
 */
package com.garnorex.batterymanager.mode;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.valrevik.uilib.widget.RadioButton;

public class ModeItemView extends LinearLayout {

    private long modeId;
    private View backgroundMask;
    private TextView modeNameText;
    private EditText modeNameEdit;
    private View modeNameEditContainer;
    private RadioButton radioButton;
    private ImageView editModeImage;
    private View deleteButton;
    private View mainContainer;
    private View clearModeEditName;
    private GestureDetector gestureDetector;
    private DeleteButtonChangeListener deleteButtonChangeListener;
    /**
     * Set by bind. When false, touches skip the gesture detector and showDeleteButton does
     * nothing.
     */
    private boolean swipeEnabled = false;
    /**
     * True once a scroll has been seen since the last ACTION_DOWN. It suppresses item clicks and
     * makes this view intercept its children's touches.
     */
    private boolean swiping = false;
    private boolean editing = false;

    /**
     * Whether the delete button counts as out. It is kept in step with each listener call, so the
     * listener fires only on real changes.
     */
    private boolean deleteButtonShown = false;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        // distanceX is the previous position minus the new one, so subtracting it follows the
        // finger; the result is clamped between minus the button width and 0. Example: width 200,
        // current -50, finger moving 30 px left gives -80, and the mask alpha becomes 1 - 80/200 =
        // 0.6.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Stops the parent from taking over the gesture, such as a scrolling container
            // claiming the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            swiping = true;
            float translation = deleteButton.getTranslationX() - distanceX;
            if (translation > 0) {
                translation = 0f;
            }
            if (translation < -deleteButton.getWidth()) {
                translation = -deleteButton.getWidth();
            }

            float alpha = 1 - Math.abs(translation / deleteButton.getWidth());

            mainContainer.setTranslationX(translation);
            deleteButton.setTranslationX(translation);
            backgroundMask.setAlpha(alpha);

            // The button counts as shown once it is more than 1 px out, and the listener hears
            // only crossings of that threshold.
            if (deleteButtonChangeListener != null && deleteButtonShown != translation < -1) {
                deleteButtonChangeListener.onSwipeStateChanged(translation < -1);
            }

            deleteButtonShown = translation < -1;

            // The return value is ignored, since dispatchTouchEvent does not use what the detector
            // reports.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    public ModeItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ModeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ModeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the row layout into this view, caches its parts and creates the gesture detector
     * that dispatchTouchEvent feeds. The clear button empties the name field.
     */
    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_save_mode, this, true);
        backgroundMask = findViewById(R.id.background_mask);
        modeNameText = (TextView) findViewById(R.id.mode_name_text);
        modeNameEdit = (EditText) findViewById(R.id.mode_name_edit);
        radioButton = (RadioButton) findViewById(R.id.radio_button);
        editModeImage = (ImageView) findViewById(R.id.edit_mode_image);
        deleteButton = findViewById(R.id.delete_button);
        mainContainer = findViewById(R.id.main_container);
        modeNameEditContainer = findViewById(R.id.mode_name_edit_container);
        clearModeEditName = findViewById(R.id.clear_mode_edit_name);
        clearModeEditName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                modeNameEdit.setText("");
            }
        });
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Fills the row and attaches all callbacks, replacing any from an earlier bind so that a
     * reused row reports under its new data. radioButtonVisible controls the edit_view's
     * visibility. Returns this for chaining.
     */
    public ModeItemView bind(long modeId, boolean radioButtonVisible, boolean swipeEnabled, String modeName, String modeMessage, int modeIcon, final ModeItemListener listener) {
        this.modeId = modeId;
        this.swipeEnabled = swipeEnabled;
        findViewById(R.id.edit_view).setVisibility(radioButtonVisible ? VISIBLE : GONE);
        TextView messageText = (TextView) findViewById(R.id.mode_message);

        // Null or whitespace-only messages hide the line instead of leaving a blank gap.
        if (modeMessage == null || modeMessage.trim().isEmpty()) {
            messageText.setVisibility(GONE);
        } else {
            messageText.setVisibility(VISIBLE);
            messageText.setText(modeMessage);
        }

        ((ImageView) findViewById(R.id.icon)).setImageResource(modeIcon);
        modeNameText.setText(modeName);
        modeNameEdit.setText(modeName);
        // The row consumes every event it sees. On ACTION_UP with no swipe in this gesture it
        // reports a click. If the button is out, it snaps open or closed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (!swiping && action == MotionEvent.ACTION_UP && listener != null) {
                    listener.onItemClick(ModeItemView.this);
                }
                if (deleteButtonShown && action == MotionEvent.ACTION_UP) {
                    // Snaps to whichever end is nearer: with width 200, translation -80 gives 20
                    // >= 0 and closes, while -120 gives -20 and opens.
                    if (deleteButton.getTranslationX() + deleteButton.getWidth() / 2 >= 0) {
                        hideDeleteButton();
                    } else {
                        showDeleteButton();
                    }
                }
                return true;
            }
        });

        radioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemSelected(ModeItemView.this);
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(ModeItemView.this);
                }
            }
        });

        modeNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onNameFocusChanged(ModeItemView.this, hasFocus);
                }
            }
        });

        findViewById(R.id.edit_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditClick(ModeItemView.this);
            }
        });

        return this;
    }

    /**
     * Animates to fully open and tells the listener only if the button was not already counted as
     * shown. Does nothing when swiping is off for this row.
     */
    private void showDeleteButton() {
        if (swipeEnabled) {
            int width = deleteButton.getWidth();
            backgroundMask.animate().alpha(0f);
            mainContainer.animate().translationX(-width);
            deleteButton.animate().translationX(-width);
            if (deleteButtonChangeListener != null && !deleteButtonShown) {
                deleteButtonChangeListener.onSwipeStateChanged(true);
            }
            deleteButtonShown = true;
        }
    }

    /**
     * Animates back to closed with a decelerating curve. Unlike showDeleteButton, it runs whether
     * or not swipe is enabled.
     */
    public void hideDeleteButton() {
        backgroundMask.animate().alpha(1f);
        mainContainer.animate().setInterpolator(new DecelerateInterpolator(2f)).translationX(0f);
        deleteButton.animate().setInterpolator(new DecelerateInterpolator(2f)).translationX(0f);
        if (deleteButtonChangeListener != null && deleteButtonShown) {
            deleteButtonChangeListener.onSwipeStateChanged(false);
        }
        deleteButtonShown = false;
    }

    public void setOnDeleteButtonChangeListener(DeleteButtonChangeListener deleteButtonChangeListener) {
        this.deleteButtonChangeListener = deleteButtonChangeListener;
    }

    public boolean isDeleteButtonShown() {
        return deleteButtonShown;
    }

    public long getModeId() {
        return modeId;
    }

    public boolean isRadioButtonChecked() {
        return radioButton.isChecked();
    }

    public void setRadioButtonChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    /**
     * editing swaps the icon and copies the shown name into the edit field. editName then chooses
     * whether the field or the plain name is visible, and puts the cursor at the end of the field.
     * Because setModeName updates only the shown name, the field is refreshed from it here.
     */
    public void setEditing(boolean editing, boolean editName) {
        this.editing = editing;
        if (editing) {
            editModeImage.setImageResource(R.drawable.mode_editfinshed);
            modeNameEdit.setText(modeNameText.getText());
            modeNameText.setVisibility(editName ? GONE : VISIBLE);
            modeNameEditContainer.setVisibility(editName ? VISIBLE : GONE);
            if (editName) {
                modeNameEdit.setSelection(modeNameEdit.getText().length());
            }
        } else {
            editModeImage.setImageResource(R.drawable.mode_edit);
            modeNameText.setVisibility(VISIBLE);
            modeNameEditContainer.setVisibility(GONE);
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Reads the unsaved text in the field, which may differ from the shown name.
     */
    public String getModeEditingName() {
        return modeNameEdit.getText().toString();
    }

    /**
     * Changes only the displayed label; the edit field picks it up on the next setEditing(true).
     */
    public void setModeName(String name) {
        modeNameText.setText(name);
    }

    /**
     * ACTION_DOWN clears swiping so each gesture starts as a possible click. The detector sees
     * events before the children, and only when swipe is enabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            swiping = false;
        }

        if (!swipeEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Once a swipe has begun, this view takes the rest of the gesture from its children, so a drag
     * that starts on a child does not end as a click on it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swiping || super.onInterceptTouchEvent(ev);
    }

    public interface ModeItemListener {
        void onItemSelected(ModeItemView view);

        void onNameFocusChanged(ModeItemView view, boolean focused);

        void onItemClick(ModeItemView view);

        void onEditClick(ModeItemView view);

        void onDeleteClick(ModeItemView view);
    }

    /**
     * Told when the delete button changes between hidden and shown, whether by dragging or by the
     * show and hide animations.
     */
    public interface DeleteButtonChangeListener {
        void onSwipeStateChanged(boolean deleteButtonOpen);
    }
}
