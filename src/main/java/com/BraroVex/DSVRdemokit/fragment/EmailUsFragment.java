/*
 * Shows an email contact form with name, company, phone, address, email and comment fields plus
 * three picker buttons. The question-type, product-series and country buttons each open a bottom
 * sheet through Util.ShowBottomSheet, which is given the button itself and the list of choices.
 * Send only checks whether every field is empty and shows one of two dialogs; within this class
 * the entered text is read for nothing else.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.SeriesData;

import java.util.ArrayList;

public class EmailUsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Button btn_country,btn_myquestion,btn_product_series,send;
    private EditText name_editv,company_editv,address_editv,phone_editv,edit_comments,email_editv;
    @Override
    void setTitle() {
        // The title is set only when the host held in activity is a MainPageActivity.
        if (activity instanceof MainPageActivity) {
            ((MainPageActivity) activity).setTitle
                    (Util.getString(getActivity(),"Email us"),
                            Util.getString(getActivity(),"We will get associated with you"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_email_us, container, false);
        Util.SendTracker(getActivity(), "email us");

        btn_myquestion=(Button)rootView.findViewById(R.id.btn_myquestion);
        btn_myquestion.setOnClickListener(this);
        btn_product_series=(Button)rootView.findViewById(R.id.btn_product_series);
        btn_product_series.setOnClickListener(this);
        send=(Button)rootView.findViewById(R.id.send);
        send.setOnClickListener(this);
        name_editv=(EditText)rootView.findViewById(R.id.name_editv);
        company_editv=(EditText)rootView.findViewById(R.id.company_editv);
        phone_editv=(EditText)rootView.findViewById(R.id.phone_editv);
        address_editv=(EditText)rootView.findViewById(R.id.address_editv);
        edit_comments=(EditText)rootView.findViewById(R.id.edit_comments);
        email_editv=(EditText)rootView.findViewById(R.id.email_editv);

        btn_country=(Button)rootView.findViewById(R.id.btn_country);
        btn_country.setOnClickListener(this);


        updateLanguage(rootView,true);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_myquestion)) {
            // The four choices are passed through Util.getString before they are shown.
            String[] list = {Util.getString(getActivity(),"Product purchasing"),
                    Util.getString(getActivity(),"Product maintenance"),
                    Util.getString(getActivity(),"product installment"),
                    Util.getString(getActivity(),"other")};
            Util.ShowBottomSheet(getActivity(), btn_myquestion,
                    Util.getString(getActivity(),"my question about"),list);
        } else if(v.equals(btn_product_series)){
            // Series names keep the order of Util.listSeries; an empty list gives an empty sheet.
            ArrayList<SeriesData> data =Util.listSeries();
            String[] list =new String[data.size()];
            for (int i=0;i<list.length;i++)
            {
                list[i]=data.get(i).seriesname;
            }

            Util.ShowBottomSheet(getActivity(), btn_product_series,
                    Util.getString(getActivity(),"Product Series"),list);
        }else if(v.equals(btn_country)){
            // Passes null as the title, so the country sheet gets no heading text from this call.
            Util.ShowBottomSheet(getActivity(), btn_country,null,Util.getCountryList());
        }else if(v.equals(send)){

            // Counts as empty only when all six fields are empty; filling just the phone field
            // already leads to the "Information updated" dialog.
            if (name_editv.getText().toString().isEmpty()
                    &&company_editv.getText().toString().isEmpty()
                    &&phone_editv.getText().toString().isEmpty()
                    &&address_editv.getText().toString().isEmpty()
                    &&edit_comments.getText().toString().isEmpty()
                    &&email_editv.getText().toString().isEmpty()) {
                // Both dialogs offer a single OK button that dismisses them; the two nulls leave
                // out any second button.
                Util.showDialog(getActivity(), "", "No information updated.", "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null,
                       null );
            } else{
                Util.showDialog(getActivity(), "", "Information updated", "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null,
                        null );


            }

        }
    }

}
