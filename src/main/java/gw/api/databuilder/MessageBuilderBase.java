package gw.api.databuilder;

import com.elnovio.pl.system.internal.InternalMethods;

import gw.api.databuilder.populator.BeanPopulator;
import gw.api.util.DateUtil;
import gw.lang.reflect.IType;
import gw.pl.messaging.entity.Message;
import gw.pl.messaging.typekey.ErrorCategory;
import gw.pl.util.ArgCheck;

import java.util.Date;

/**
 * Use the {@link gw.api.databuilder.MessageBuilderBase} class to create a {@link gw.pl.messaging.entity.Message} object.
 */
public class MessageBuilderBase<T extends Message, B extends MessageBuilderBase<T, B>> extends DataBuilder<T, B> {
  /**
   * Destination ID every message gets by default; withDestinationId replaces it.
   */
  public static final int EMAIL_DESTINATION_ID = 65;

  public MessageBuilderBase() {
    this(Message.TYPE.get());
  }

  public MessageBuilderBase(IType type) {
    super(type);
    // default to an email message
    set(Message.DESTINATIONID_PROP.get(), EMAIL_DESTINATION_ID);
    set(Message.EVENTNAME_PROP.get(), "event");
    // Populator at order 999, so it runs after the default-order steps, that fills in whichever of
    // the creation and send times is missing on the built message.
    addPopulator(999, new BeanPopulator<Message>() {
      public void execute(Message bean) {
        // if the creation and send times aren't both provided
        // ensure they are both non-null and are in a logical order
        Date createDate = bean.getCreationTime();
        Date sendDate = bean.getSendTime();
        if (createDate == null) {
          if (sendDate == null) {
            // With neither time given, creation is two seconds before now and sending one second
            // before, so creation always precedes send.
            createDate = DateUtil.addSeconds(DateUtil.currentDate(), -2);
            sendDate = DateUtil.addSeconds(DateUtil.currentDate(), -1);
            InternalMethods.asMessageInternal(bean).setSendTime(sendDate);
          } else {
            // Only the send time was given, so creation is placed one second before it.
            createDate = DateUtil.addSeconds(sendDate, -1);
          }
          InternalMethods.asMessageInternal(bean).setCreationTime(createDate);
        }
        // Only the creation time was given, so send is placed one second after it. When both were
        // given they are kept as they are, even if out of order.
        if (sendDate == null) {
          sendDate = DateUtil.addSeconds(createDate, 1);
          InternalMethods.asMessageInternal(bean).setSendTime(sendDate);
        }
        long time = sendDate.getTime();
        // statuses of messages that have already been sent get send-phase timestamps around the send time
        switch (bean.getStatus()) {
          // For a send time T, the send-phase timestamps climb from T-5ms (before-send lock)
          // through T-1ms (send locked), and after-send is T+1ms.
          case 2:
          case 3:
          case 4:
          case 10:
          case 11:
          case 12:
            InternalMethods.asMessageInternal(bean).setBeforeSendLockTime(new Date(time - 5L));
            InternalMethods.asMessageInternal(bean).setBeforeSendLockedTime(new Date(time - 4L));
            InternalMethods.asMessageInternal(bean).setBeforeSendTime(new Date(time - 3L));
            InternalMethods.asMessageInternal(bean).setSendLockTime(new Date(time - 2L));
            InternalMethods.asMessageInternal(bean).setSendLockedTime(new Date(time - 1L));
            InternalMethods.asMessageInternal(bean).setAfterSendTime(new Date(time + 1L));
            break;
          // Any other status, such as 1 from withPendingSendStatus, leaves the send-phase
          // timestamps as they are.
          default:
            // do nothing
        }
      }
    });
  }

  /**
   * @param eventName The name of the event for the message
   */
  public B withEventName(String eventName) {
    set(Message.EVENTNAME_PROP.get(), eventName);
    return self();
  }

  /**
   * @param sendTime The date on which the message is sent.
   */
  public B withSendTime(Date sendTime) {
    set(Message.SENDTIME_PROP.get(), sendTime);
    return self();
  }

  /**
   * @param status The new status for the message.
   */
  public B withStatus(int status) {
    set(Message.STATUS_PROP.get(), status);
    return self();
  }

  /**
   * Defines the status of the message object to be pending a 'send' message event.
   */
  public B withPendingSendStatus() {
    set(Message.STATUS_PROP.get(), 1);
    return self();
  }

  /**
   * Defines the status of the message object to be pending an acknowledgement.
   */
  public B withPendingAckStatus() {
    set(Message.STATUS_PROP.get(), 2);
    return self();
  }

  /**
   * Defines the status of the message object to be a retryable error, with one acknowledgement.
   */
  public B withRetryableErrorStatus() {
    set(Message.STATUS_PROP.get(), 4);
    set(Message.ACKCOUNT_PROP.get(), 1);
    return self();
  }

  /**
   * @param retryCount The number of times the message has already been retried.
   */
  public B withRetryCount(int retryCount) {
    set(Message.RETRYCOUNT_PROP.get(), retryCount);
    return self();
  }

  /**
   * @param category The category for the message.
   */
  public B withErrorCategory(ErrorCategory category) {
    set(Message.ERRORCATEGORY_PROP.get(), category);
    return self();
  }

  /**
   * Defines the status of the message object to be an error, with one acknowledgement.
   */
  public B withErrorStatus() {
    set(Message.STATUS_PROP.get(), 3);
    set(Message.ACKCOUNT_PROP.get(), 1);
    return self();
  }

  /**
   * @param destinationId ID of the desired destination the message is going to be sent to.
   */
  public B withDestinationId(Integer destinationId) {
    // Null is checked before the default email destination is replaced.
    ArgCheck.nonNull(destinationId, "destinationId");
    set(Message.DESTINATIONID_PROP.get(), destinationId);
    return self();
  }

  /**
   * @param senderRefId the ID used by the external system to track the message.
   */
  public B withSenderRefId(String senderRefId) {
    set(Message.SENDERREFID_PROP.get(), senderRefId);
    return self();
  }

  /**
   * @param description a human-readable description of the message
   */
  public B withDescription(String description) {
    set(Message.DESCRIPTION_PROP.get(), description);
    return self();
  }

  /**
   * @param ackCount the number of times the message has been acknowledged
   */
  public B withAckCount(int ackCount) {
    set(Message.ACKCOUNT_PROP.get(), ackCount);
    return self();
  }

  /**
   * @param duplicateCount the number of duplicate messages
   */
  public B withDuplicateCount(int duplicateCount) {
    set(Message.DUPLICATECOUNT_PROP.get(), duplicateCount);
    return self();
  }

  /**
   * @param objectKey the key of the object the message refers to
   */
  public B withObjectKey(String objectKey) {
    set(Message.OBJECTKEY_PROP.get(), objectKey);
    return self();
  }

  /**
   * @param creationTime the time when the message entity instance was created.
   */
  public B withCreationTime(Date creationTime) {
    set(Message.CREATIONTIME_PROP.get(), creationTime);
    return self();
  }

  /**
   * @param sendOrder the send order of the message
   */
  public B withSendOrder(int sendOrder) {
    set(Message.SENDORDER_PROP.get(), sendOrder);
    return self();
  }

  /**
   * @param eventRootKey the key of the root object of the event
   */
  public B withEventRootKey(String eventRootKey) {
    set(Message.EVENTROOTKEY_PROP.get(), eventRootKey);
    return self();
  }

  /**
   * @param errorDescription the error description of the message
   */
  public B withErrorDescription(String errorDescription) {
    set(Message.ERRORDESCRIPTION_PROP.get(), errorDescription);
    return self();
  }

  /**
   * @param payload the payload of a message
   */
  public B withPayload(String payload) {
    set(Message.PAYLOAD_PROP.get(), payload);
    return self();
  }
}
