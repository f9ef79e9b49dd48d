/*
 * Fluent builder base for Note entities: each with/as method writes one Note property through the
 * inherited DataBuilder set call and returns the builder cast to its self type B. Because of that
 * cast, calls chain in any order, and subclasses keep their own builder type across the whole
 * chain.
 */
package com.elnovio.pl.domain.note;

import gw.api.databuilder.DataBuilder;
import gw.entity.IEntityType;
import gw.pl.community.entity.User;
import gw.pl.note.entity.Note;
import gw.pl.note.typekey.NoteTopicType;

import java.util.Date;

abstract public class NoteBuilderBase<T extends Note, B extends NoteBuilderBase<T, B>> extends DataBuilder<T, B> {
    protected NoteBuilderBase(IEntityType type) {
        super(type);
    }

    public B withBody(String body) {
        set(Note.BODY_PROP.get(), body);
        // The unchecked cast holds only when B is the concrete subclass itself, as the recursive
        // type bound on the class declares.
        return (B) this;
    }

    public B withGeneralTopic() {
        set(Note.TOPIC_PROP.get(), NoteTopicType.TC_GENERAL.get());
        return (B) this;
    }

    public B withSubject(String subject) {
        set(Note.SUBJECT_PROP.get(), subject);
        return (B) this;
    }

    public B withAuthor(User author) {
        set(Note.AUTHOR_PROP.get(), author);
        return (B) this;
    }

    public B asNonConfidential() {
        set(Note.CONFIDENTIAL_PROP.get(), false);
        return (B) this;
    }

    public B asConfidential() {
        set(Note.CONFIDENTIAL_PROP.get(), true);
        return (B) this;
    }

    public B withAuthoringDate(Date authoringDate) {
        set(Note.AUTHORINGDATE_PROP.get(), authoringDate);
        return (B) this;
    }
}
