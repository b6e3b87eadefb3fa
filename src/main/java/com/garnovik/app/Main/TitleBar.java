/*
 * Drives a title bar through fixed view ids (frametitle_title and the left and right buttons) in
 * the Activity it wraps. The activity must therefore already show a layout containing those ids
 * when a TitleBar is built. The constructors make the left button a back button that finishes the
 * activity, or hide both buttons. The show methods then turn the right button into an add, query
 * or edit button, either with a caller's listener or by launching a given activity class with an
 * int type extra. Each call replaces the button's background and listener, so the last call wins.
 */
package com.garnovik.app.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnovik.app.KFFHYS.R;

public class TitleBar {

    /**
     * The context passed to either constructor must be an Activity, or the cast throws a
     * ClassCastException.
     */
    Activity mActivity;

    /**
     * Same as the two-argument constructor with showBackButton set to true.
     */
    public TitleBar(Context context) {
        mActivity = (Activity) context;
        BackButtonto();
    }


    public TitleBar(Context context,boolean showBackButton) {
        mActivity = (Activity) context;
        if(showBackButton){
            BackButtonto();
        }else{
            NOButtonto();
        }
    }


    public void setTitle(String title){

        ((TextView)mActivity.findViewById(R.id.frametitle_title)).setText(title);

    }

    /**
     * Changes only the background; the click listener already on the left button stays.
     */
    public void  setLeftICO(int rID ){

        mActivity.findViewById(R.id.frametitle_left_btn).setBackgroundResource(rID);
    }

    public void  setRightICO(int rID ){

        mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(rID);

    }

    public void NOButtonto(){

        mActivity.findViewById(R.id.frametitle_left_btn).setVisibility(View.GONE);
        mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(View.GONE);

    }

    /**
     * Hides the right button, gives the left one the back icon, and makes a click finish the
     * wrapped activity.
     */
    public void BackButtonto(){

        mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(View.GONE);

        mActivity.findViewById(R.id.frametitle_left_btn).setBackgroundResource(R.drawable.btn_back_selector);
        mActivity.findViewById(R.id.frametitle_left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

    }

    public void showAddButton(View.OnClickListener onClickListener){

        mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_add_selector);
        mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(onClickListener);

    }

    /**
     * Launches auvClass with the "AuvType" extra through startActivityForResult, using request
     * code 1, so any result returns to the wrapped activity's onActivityResult with that code.
     */
    public void showAddButton(final Class<?> auvClass ,final int auvType){

        mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_add_selector);
        mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, auvClass);
                intent.putExtra("AuvType", auvType);
                mActivity.startActivityForResult(intent,1);
            }
        });

    }

    public void showRecordButton(View.OnClickListener onClickListener){

        mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_query_selector);
        mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(onClickListener);

    }

    /**
     * Unlike the add variant, this starts listClass with a "ListType" extra and expects no result.
     */
    public void showRecordButton(final Class<?> listClass ,final int listType){

        mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_query_selector);

        mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, listClass);
                intent.putExtra("ListType", listType);
                mActivity.startActivity(intent);
            }
        });

    }

    public void showEditButton(View.OnClickListener onClickListener){

        mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_edit_selector);
        mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(onClickListener);

    }

    public void showEditButton(final Class<?> listClass ,final int listType){

        mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_edit_selector);
        mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Replaces the back listener, so the activity finishes only if onClickListener does it; the
     * right button's visibility is left as it is.
     */
    public void showBackNotFinishButton(View.OnClickListener onClickListener){

        mActivity.findViewById(R.id.frametitle_left_btn).setBackgroundResource(R.drawable.btn_back_selector);
        mActivity.findViewById(R.id.frametitle_left_btn).setOnClickListener(onClickListener);

    }

    /**
     * Hides the right button and forwards left-button clicks to Back() when the activity
     * implements Backable; in any other activity the click does nothing.
     */
    private void BackNotFinishButtonto(){

        mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(View.GONE);

        mActivity.findViewById(R.id.frametitle_left_btn).setBackgroundResource(R.drawable.btn_back_selector);
        mActivity.findViewById(R.id.frametitle_left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mActivity instanceof Backable){
                    ((Backable)mActivity).Back();
                }

            }
        });

    }


    public interface Editable{
        void Edit();
    }

    public interface Queryable{
        void Query();
    }

    /**
     * Implemented by an activity to receive the left-button click set up by BackNotFinishButtonto.
     */
    public interface Backable{
        void Back();
    }

}
