/*
 * Plain request body that adds a family id to the inherited identity.
 */
package com.renvivan.model.lambdainfo;

/**
 * Plain request body naming a family of the caller.
 */
public class BaseRequestQueryBean extends BaseRequest {
    private String Family_Id;

    public String getFamily_Id() {
        return Family_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    /**
     * Prints the family id, then the parent's string for the identity.
     */
    @Override
    public String toString() {
        return "BaseRequestQueryBean{" +
                "Family_Id='" + Family_Id + '\'' +
                ", " + super.toString() +
                '}';
    }

    public BaseRequestQueryBean() {
    }
}
