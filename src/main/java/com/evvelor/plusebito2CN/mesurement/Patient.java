/*
 * Gson maps this class to JSON: each field name is its JSON key, except stepSize and medicalId,
 * which the annotations rename. Height, weight, step size and birth date stay strings, and nothing
 * here parses or checks them. resourceType, system and sn have no getters, so they leave the
 * object only through serialization.
 */
package com.evvelor.plusebito2CN.mesurement;

import com.google.gson.annotations.SerializedName;

/**
 * The cloud's patient resource, as the app sends it and reads it back.
 */
public class Patient {
    private String resourceType;
    /**
     * user_id keeps the underscore because Gson uses the field name itself as the key.
     */
    private int user_id;
    private IdentifierBean identifier;
    private String name;
    private String gender;
    private String birthDate;
    private String height;
    private String weight;
    /**
     * Gson uses this name both when writing and when reading. The Java field can be renamed
     * safely, but changing the annotation changes the key the cloud sees.
     */
    @SerializedName("step_size")
    private String stepSize;

    public Patient(String resourceType, int user_id, IdentifierBean identifier, String name, String gender,
                   String birthDate, String height, String weight, String stepSize) {
        this.resourceType = resourceType;
        this.user_id = user_id;
        this.identifier = identifier;
        this.name = name;
        this.gender = gender;
        this.birthDate = birthDate;
        this.height = height;
        this.weight = weight;
        this.stepSize = stepSize;
    }

    public int getUser_id() {
        return user_id;
    }

    public IdentifierBean getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getStepSize() {
        return stepSize;
    }

    /**
     * Who the patient is: the record system, the device's SN and the medical ID.
     */
    public static class IdentifierBean {
        /**
         * system and sn are reached only through Gson's field reflection; renaming them changes
         * the JSON keys.
         */
        private String system;
        private String sn;
        /**
         * Sent and read as "medical_id", whatever the Java field is called.
         */
        @SerializedName("medical_id")
        private String medicalId;

        public IdentifierBean(String system, String sn, String medicalId) {
            this.system = system;
            this.sn = sn;
            this.medicalId = medicalId;
        }

        public String getMedicalId() {
            return medicalId;
        }
    }
}
