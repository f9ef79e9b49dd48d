// Stand-in for the platform's Message entity.
package gw.pl.messaging.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.messaging.typekey.ErrorCategory;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Date;

public interface Message extends KeyableBean {
  EntityTypeRef<Message> TYPE = new EntityTypeRef<>(Message.class);
  PropRef ACKCOUNT_PROP = TYPE.prop("AckCount", Integer.class);
  PropRef CREATIONTIME_PROP = TYPE.prop("CreationTime", Date.class);
  PropRef DESCRIPTION_PROP = TYPE.prop("Description", String.class);
  PropRef DESTINATIONID_PROP = TYPE.prop("DestinationID", Integer.class);
  PropRef DUPLICATECOUNT_PROP = TYPE.prop("DuplicateCount", Integer.class);
  PropRef ERRORCATEGORY_PROP = TYPE.prop("ErrorCategory", ErrorCategory.class);
  PropRef ERRORDESCRIPTION_PROP = TYPE.prop("ErrorDescription", String.class);
  PropRef EVENTNAME_PROP = TYPE.prop("EventName", String.class);
  PropRef EVENTROOTKEY_PROP = TYPE.prop("EventRootKey", String.class);
  PropRef OBJECTKEY_PROP = TYPE.prop("ObjectKey", String.class);
  PropRef PAYLOAD_PROP = TYPE.prop("Payload", String.class);
  PropRef RETRYCOUNT_PROP = TYPE.prop("RetryCount", Integer.class);
  PropRef SENDERREFID_PROP = TYPE.prop("SenderRefID", String.class);
  PropRef SENDORDER_PROP = TYPE.prop("SendOrder", Integer.class);
  PropRef SENDTIME_PROP = TYPE.prop("SendTime", Date.class);
  PropRef STATUS_PROP = TYPE.prop("Status", Integer.class);

  /**
   * Only these three getters are declared here, while the platform entity also has accessors for
   * each property listed above.
   */
  Date getCreationTime();

  Date getSendTime();

  int getStatus();
}
