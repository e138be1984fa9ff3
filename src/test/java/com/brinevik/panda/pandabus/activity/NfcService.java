package com.brinevik.panda.pandabus.activity;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nfccard.TransitCard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/**
 * The NFC service's part, for tests and runs: a stand-in card tapped on the phone becomes an
 * ACTION_TECH_DISCOVERED intent whose EXTRA_TAG is a Tag with NfcA and IsoDep, as the service hands
 * to the foreground activity. IsoDep's transceive reaches the card through {@link CardIsoDep}
 * (register it with {@code @Config(shadows = NfcService.CardIsoDep.class)}).
 */
public final class NfcService {
    private static final Map<String, TransitCard> FIELD = new ConcurrentHashMap<String, TransitCard>();

    public static Intent tap(TransitCard card) {
        FIELD.put(Arrays.toString(card.uid()), card);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", new byte[] { 0x04, 0x00 });
        Tag tag = Tag.createMockTag(card.uid(), new int[] { TagTechnology.NFC_A, TagTechnology.ISO_DEP },
                new Bundle[] { nfcA, new Bundle() }, 0);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, card.uid());
    }

    /** IsoDep of a tapped stand-in card: commands go to the card. */
    @Implements(IsoDep.class)
    public static class CardIsoDep extends ShadowIsoDep {
        private TransitCard card;

        @Implementation
        protected void __constructor__(Tag tag) {
            card = FIELD.get(Arrays.toString(tag.getId()));
        }

        @Implementation
        protected byte[] transceive(byte[] data) throws IOException {
            return card.transceive(data);
        }
    }
}
