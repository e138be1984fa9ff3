/*
 * Request for a passenger's newest messages; its payload holds passengerId and lastNewestId, both
 * strings that stay null until the caller sets them.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostMessageCountModel extends PostBaseModel {
    public final String                  reqType = "PassengerMessageNewest";
    public PostMessageCountModel.PostMessageCountData   datas   = new PostMessageCountModel.PostMessageCountData();

    public class PostMessageCountData {
        public String passengerId;
        public String lastNewestId;
    }
}
