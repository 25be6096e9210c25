/*
 * Shows a no-title dialog with two checkboxes and two link-bearing texts, and reports the user's
 * choice to its host. The host must implement OnAgreeClickedListener, which onAttach checks.
 * onCreate sets the style, and onCreateView inflates and binds the views before installing the
 * listeners, which share the checkOne and checkTwo flags. After any checkbox change, Agree is
 * enabled and light blue only while both boxes are checked. Cancel reports false and Agree reports
 * true.
 */
package com.evvelor.plusebito2CN.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.plusebito2CN.R;

public class PrivacyDialog extends DialogFragment {

    /**
     * Root of the inflated dialog_privacy layout; it is kept as a field and also returned to the
     * framework from onCreateView.
     */
    private View view;
    /**
     * The bound fields are package-private because PrivacyDialog_ViewBinding assigns them
     * directly; they are filled by ButterKnife.bind in onCreateView.
     */
    @BindView(R.id.check_1)
    CheckBox check1;
    @BindView(R.id.check_2)
    CheckBox check2;
    @BindView(R.id.action_cancel)
    Button actionCancel;
    @BindView(R.id.action_agree)
    Button actionAgree;
    @BindView(R.id.agree_text_1)
    TextView agreeText1;
    @BindView(R.id.agree_text_2)
    TextView agreeText2;



    /**
     * The host implements this to learn the outcome: true after Agree is pressed, false after
     * Cancel.
     */
    public interface OnAgreeClickedListener {
        void onAgreeClicked(boolean agree);
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the dialog is
     * attached.
     */
    private OnAgreeClickedListener listener;

    public PrivacyDialog() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.dialog_privacy, container, false);
        // Binding must come before setCheckListener and the movement-method calls, because those
        // dereference the bound fields.
        ButterKnife.bind(this, view);
        setCheckListener();
        // LinkMovementMethod makes links inside these texts respond to taps instead of being shown
        // as plain text.
        agreeText1.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText2.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog view is created: no title bar and
        // the Holo light min-width dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }
    /**
     * These flags mirror the two checkboxes. Each listener updates its own flag, then reads both.
     * For example, check1 on with check2 off keeps Agree disabled and grey; turning check2 on then
     * enables it and colours it light blue.
     */
    private boolean checkOne = false;
    private boolean checkTwo = false ;

    private void setCheckListener(){
        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkOne = isChecked;
                if(checkOne && checkTwo){
                    actionAgree.setEnabled(true);
                    actionAgree.setBackgroundColor(getResources().getColor(R.color.light_blue));
                }else {
                    actionAgree.setEnabled(false);
                    actionAgree.setBackgroundColor(getResources().getColor(R.color.grey));
                }
            }
        });
        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkTwo = isChecked;
                if(checkOne && checkTwo){
                    actionAgree.setEnabled(true);
                    actionAgree.setBackgroundColor(getResources().getColor(R.color.light_blue));
                }else {
                    actionAgree.setEnabled(false);
                    actionAgree.setBackgroundColor(getResources().getColor(R.color.grey));
                }
            }
        });
        // Neither click handler dismisses the dialog itself; each only passes the choice to the
        // listener.
        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgreeClicked(false);
            }
        });
        actionAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgreeClicked(true);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context without the interface makes attach fail with a RuntimeException instead
        // of leaving listener null.
        if (context instanceof OnAgreeClickedListener) {
            listener = (OnAgreeClickedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the dialog from holding on to the detached host.
        listener = null;
    }

}
