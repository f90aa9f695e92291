package com.dratemex.boogoo.chat;

import com.dratemex.boogoo.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** A fresh backend for each chat test; afterwards the screens close and the user leaves the IM. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        Chat.signOut();
        server.stop();
    }
}
