// Stand-in for the installer engine: the progress of an operation (percent, title, description
// and detail). Each change is printed to standard output.
package com.installshield.wizard.service;

public class MutableOperationState {
    private int percentComplete = 0;
    private String title = "";
    private String statusDescription = "";
    private String statusDetail = "";

    public int getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete) {
        this.percentComplete = Math.min(percentComplete, 100);
        System.out.println("progress: " + this.percentComplete + "%");
    }

    /**
     * Of an operation of total units, increment more are done; the progress never passes max
     * units.
     */
    public void updatePercentComplete(int total, int increment, int max) {
        if (total > 0)
            setPercentComplete(Math.min(percentComplete + increment * 100 / total, max * 100 / total));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        System.out.println("title: " + title);
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
        System.out.println("description: " + statusDescription);
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
        System.out.println("detail: " + statusDetail);
    }
}
