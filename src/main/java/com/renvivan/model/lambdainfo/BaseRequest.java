/*
 * Plain request body holding only an identity string. Unlike BaseLambdaRequest, it is not
 * Parcelable.
 */
package com.renvivan.model.lambdainfo;

/**
 * Plain request body with only the caller's identity.
 */
public class BaseRequest {
    private String Identity_Id;

    public String getIdentity_Id() {
        return Identity_Id;
    }

    public void setIdentity_Id(String Identity_Id) {
        this.Identity_Id = Identity_Id;
    }

    @Override
    public String toString() {
        // Extended by BaseRequestQueryBean, which nests this output.
        return "BaseRequest{" +
                "Identity_Id='" + Identity_Id + '\'' +
                '}';
    }

    public BaseRequest() {
    }
}
