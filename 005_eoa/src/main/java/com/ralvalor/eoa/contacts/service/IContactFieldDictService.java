/*
 * Declares basic storage operations for ContactFieldDict records: saving one or many, updating,
 * getting by id, listing all, and deleting.
 */
package com.ralvalor.eoa.contacts.service;

import com.ralvalor.eoa.contacts.bean.ContactFieldDict;

import java.util.List;

public interface IContactFieldDictService {

    long save(ContactFieldDict contactFieldDict);

    void save(List<ContactFieldDict> contactFieldDicts);

    void update(ContactFieldDict contactFieldDict);

    ContactFieldDict get(Long id);

    List<ContactFieldDict> list();

    void del(Long id);
}
