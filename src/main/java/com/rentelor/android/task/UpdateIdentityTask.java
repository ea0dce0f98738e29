/*
 * Sends an edited identity card to the server under a busy indicator labelled R.string.processing.
 * The constructor only stores the sixteen values. onExecute passes them to the service provider's
 * updateFoxcard and keeps the IdentityInfo it returns, which getIdentityInfo then exposes.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

public class UpdateIdentityTask extends FoxflyBusyTask<Context> {

    private IdentityInfo identityInfo;

    private int id;

    private String title;

    private String fullName;

    private int industryId;

    private String location;

    private String company;

    private String position;

    private String web;

    private String email;

    private String phone;

    private String im;

    private String twitter;

    private String iam;

    private String keywords;

    private String companyTel;

    private int isVerified;

    public UpdateIdentityTask(Context context, int id, String title, String fullName, int industryId,
            String location, String company, String position, String web, String email, String phone,
            String im, String twitter, String iam, String keywords, String companyTel, int isVerified) {
        super(context, R.string.processing);
        this.id = id;
        this.title = title;
        this.fullName = fullName;
        this.industryId = industryId;
        this.location = location;
        this.company = company;
        this.position = position;
        this.web = web;
        this.email = email;
        this.phone = phone;
        this.im = im;
        this.twitter = twitter;
        this.iam = iam;
        this.keywords = keywords;
        this.companyTel = companyTel;
        this.isVerified = isVerified;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        // Arguments must follow updateFoxcard's parameter order; most of them are Strings, so
        // swapping two still compiles but sends each value as the other field.
        this.identityInfo = Application.getServiceProvider().updateFoxcard(id, title, fullName, industryId,
                location, company, position, web, email, phone, im, twitter, iam, keywords, companyTel, isVerified);
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
    }

    /**
     * Returns null until onExecute has run, because the field is assigned only there.
     */
    public IdentityInfo getIdentityInfo() {
        return identityInfo;
    }

}
