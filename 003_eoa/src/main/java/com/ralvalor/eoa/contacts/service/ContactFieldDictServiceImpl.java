/*
 * Passes contact field dictionary entries to the dictionary DAO for saving, updating, reading,
 * listing and deleting, with no checks or logic of its own.
 */
package com.ralvalor.eoa.contacts.service;

import com.ralvalor.eoa.contacts.bean.ContactFieldDict;
import com.ralvalor.eoa.contacts.dao.IContactFieldDictDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ContactFieldDictServiceImpl implements IContactFieldDictService {
    /**
     * The same DAO interface is read by the company field service when it merges dictionary
     * entries with each company's settings.
     */
    @Autowired
    private IContactFieldDictDao dao;

    @Override
    public long save(ContactFieldDict contactFieldDict) {
        return dao.save(contactFieldDict);
    }

    @Override
    public void save(List<ContactFieldDict> contactFieldDicts) {
        dao.save(contactFieldDicts);
    }

    @Override
    public void update(ContactFieldDict contactFieldDict) {
        dao.update(contactFieldDict);
    }

    @Override
    public ContactFieldDict get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<ContactFieldDict> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }
}
