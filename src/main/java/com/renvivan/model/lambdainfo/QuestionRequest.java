/*
 * Plain holder for a customer-service request, with five strings, getters, setters and a toString.
 * Unlike the other beans in this package it does not implement Parcelable, so it cannot be put
 * into an Intent or Bundle as a parcelable.
 */
package com.renvivan.model.lambdainfo;

/**
 * Customer-service request: the IM identifier and where the question comes from.
 */
public class QuestionRequest {
    private String Identifier;
    private String SubType;
    private String Region;
    /**
     * Stored as given; no check is made on the format of the language code.
     */
    private String SourceLanguageCode;
    private String User_App;

    public String getIdentifier() {
        return Identifier;
    }

    public String getSubType() {
        return SubType;
    }

    public String getRegion() {
        return Region;
    }

    public String getSourceLanguageCode() {
        return SourceLanguageCode;
    }

    public String getUser_App() {
        return User_App;
    }

    public void setIdentifier(String Identifier) {
        this.Identifier = Identifier;
    }

    public void setSubType(String SubType) {
        this.SubType = SubType;
    }

    public void setRegion(String Region) {
        this.Region = Region;
    }

    public void setSourceLanguageCode(String SourceLanguageCode) {
        this.SourceLanguageCode = SourceLanguageCode;
    }

    public void setUser_App(String User_App) {
        this.User_App = User_App;
    }

    @Override
    public String toString() {
        // Lists all five fields, and unset ones print as 'null', which shows in a log which parts
        // of a request were never filled.
        return "QuestionRequest{" +
                "Identifier='" + Identifier + '\'' +
                ", SubType='" + SubType + '\'' +
                ", Region='" + Region + '\'' +
                ", SourceLanguageCode='" + SourceLanguageCode + '\'' +
                ", User_App='" + User_App + '\'' +
                '}';
    }

    public QuestionRequest() {
    }
}
