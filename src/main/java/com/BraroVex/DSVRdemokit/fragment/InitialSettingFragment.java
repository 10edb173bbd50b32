/*
 * Collects the user's name, email, company, phone, address, a country picked from a bottom sheet
 * and four option checkboxes, then stores them with SharePrefHelp. The country button and the send
 * button both route to this fragment's onClick. Sending needs the agreement checkbox ticked;
 * otherwise only an alert appears. After a confirmation dialog, saveData writes every value and
 * MainPageActivity starts in place of the current activity.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.cocosw.bottomsheet.BottomSheet;

public class InitialSettingFragment extends BaseFragment implements View.OnClickListener{
	private TextView mNameTV;
	private TextView mEmailTV;
	private TextView mCompanyTV;
	private TextView mPhoneTV;
	private TextView mAddrTV;
	private TextView mReasonTV;
	private CheckBox mAgreementTV;
	private EditText name_editv, email_editv, company_editv ,phone_editv , address_editv;
	private Button mSend ,btn_country;
    private CheckBox checkBox_buy, checkBox_sell, checkBox_other, checkBox_share;
    private View rootView = null;



    /**
     * Built once per instance; the index of the chosen entry, not its text, is what gets saved.
     */
    String[] countryList = Util.getCountryList();

    /**
     * -1 means no country was picked; saveData then stores the string "-1".
     */
    public int saveWhich =-1;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Assigns the activity field used by BaseFragment.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_initialsetting, container, false);
        mNameTV = (TextView) rootView.findViewById(R.id.name_tv);
        mEmailTV = (TextView) rootView.findViewById(R.id.email_tv);
        mCompanyTV = (TextView) rootView.findViewById(R.id.company_tv);
		mPhoneTV = (TextView) rootView.findViewById(R.id.phone_tv);
		mAddrTV = (TextView) rootView.findViewById(R.id.address_tv);
		mReasonTV = (TextView) rootView.findViewById(R.id.reason_tv);
        checkBox_buy = (CheckBox) rootView.findViewById(R.id.checkBox_buy);
        checkBox_sell = (CheckBox) rootView.findViewById(R.id.checkBox_sell);
        checkBox_other = (CheckBox) rootView.findViewById(R.id.checkBox_other);
        checkBox_share = (CheckBox) rootView.findViewById(R.id.checkBox_share);
		// This checkbox gates sending in onClick.
		mAgreementTV = (CheckBox) rootView.findViewById(R.id.checkBox_resean5);
		
		//EditView
		name_editv =  (EditText) rootView.findViewById(R.id.name_editv);
		email_editv  = (EditText) rootView.findViewById(R.id.email_editv);
		company_editv  = (EditText) rootView.findViewById(R.id.company_editv);
		phone_editv  = (EditText) rootView.findViewById(R.id.phone_editv);
		address_editv  = (EditText) rootView.findViewById(R.id.address_editv);

		btn_country = (Button) rootView.findViewById(R.id.btn_country);
		btn_country.setOnClickListener(this);

		
		mSend = (Button) rootView.findViewById(R.id.reg_now);
		BindData();
		SetClickListener();
		updateLanguage(rootView, true);
		return rootView;
	}
	private void BindData() {
	}

	private void SetClickListener() {
		// The send button shares onClick with the country button, which branches on the clicked
		// view.
		mSend.setOnClickListener(this);
	}

    private void showCountryList(final Button mCountry){
		BottomSheet.Builder bottomSheet = new BottomSheet.Builder(getActivity()).title(Util.getString(getActivity(),"Country"));
		for (int i = 0; i < countryList.length; i++) {
			// Each item's id is its index, so the which value passed to the listener indexes
			// countryList directly.
			bottomSheet.sheet(i, countryList[i]);
		}
		bottomSheet.listener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveWhich = which;
						mCountry.setText(countryList[which]);
					}
				}).show();
	}

	

	@Override
	public void onClick(View v) {
		// View does not override equals, so these checks compare identity with the stored buttons.
		if (v.equals(btn_country)){
			showCountryList(btn_country);
		}
		else if (v.equals(mSend)) {
            // Without agreement nothing is saved and the screen stays.
            if(!mAgreementTV.isChecked()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage(Util.getString(getActivity(),"Please agree privacy policy"));
                dialog.setNegativeButton(Util.getString(getActivity(),"OK"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }

                }).show();
            }else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(Util.getString(getActivity(),"Please make sure your language. If you want to change language after the setting complete. Please reinstall the program."));
                dialog.setMessage(Util.getString(getActivity(),"You can modify it for basic personal information"));
                // The positive button is labelled Cancel and only dismisses; the negative button
                // labelled OK is the one that saves.
                dialog.setPositiveButton(Util.getString(getActivity(),"Cancel"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }

                }).setNegativeButton(Util.getString(getActivity(), "OK"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are saved before MainPageActivity starts and this activity
                        // finishes.
                        saveData();
                        dialog.dismiss();
                        Intent i = new Intent(getActivity(), MainPageActivity.class);
                        getActivity().startActivity(i);
                        getActivity().finish();

                    }

                }).show();
            }
		}
	}

    /**
     * Text fields are stored as typed, empty strings included; the country is stored as its index
     * string, e.g. the third entry gives "2".
     */
    private void saveData(){
        String name = name_editv.getText().toString();
        String email = email_editv.getText().toString();
        String company = company_editv.getText().toString();
        String phone = phone_editv.getText().toString();
        String addr =address_editv.getText().toString();

        SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.name, name);
        SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.email, email);
        SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.company, company);
        SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.phone, phone);
        SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.addr, addr);
        SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.country, saveWhich+"");


        // Each box writes "true" only when checked; an unchecked box writes nothing, leaving any
        // earlier value for that key in place.
        if(checkBox_buy.isChecked()) {
            SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.checkBox_buy, "true");
        }
        if(checkBox_sell.isChecked()) {
            SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.checkBox_sell, "true");
        }
        if(checkBox_other.isChecked()) {
            SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.checkBox_other, "true");
        }
        if(checkBox_share.isChecked()) {
            SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.checkBox_share, "true");
        }



    }


    @Override
    void setTitle() {
    }
}
