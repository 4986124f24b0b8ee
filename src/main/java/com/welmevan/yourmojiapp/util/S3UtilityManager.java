/*
 * Process-wide holder: getInstance lazily creates one instance under the class lock. The setters
 * store the provider and the configuration for the getters to return later. Each getter returns
 * null until its setter has run, so whoever sets up AWS must call both setters before uploads read
 * them.
 */
package com.welmevan.yourmojiapp.util;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

/**
 * Holds the AWS credentials provider and configuration that AWSMobileClient gives the screens, so
 * the S3 uploads can use them.
 */
public class S3UtilityManager {
    private static S3UtilityManager instance;

    /**
     * Plain fields with no synchronization.
     */
    private AWSCredentialsProvider awsCredentialsProvider;
    private AWSConfiguration awsConfiguration;

    public static synchronized S3UtilityManager getInstance() {
        if (instance == null) {
            instance = new S3UtilityManager();
        }
        return instance;
    }

    public AWSCredentialsProvider getAWSCredentialsProvider() {
        return awsCredentialsProvider;
    }

    public void setAWSCredentialsProvider(AWSCredentialsProvider awsCredentialsProvider) {
        this.awsCredentialsProvider = awsCredentialsProvider;
    }

    public AWSConfiguration getAWSConfiguration() {
        return awsConfiguration;
    }

    public void setAWSConfiguration(AWSConfiguration awsConfiguration) {
        this.awsConfiguration = awsConfiguration;
    }
}
