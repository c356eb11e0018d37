/*
 * Keeps licenses in record store "A0001" and answers whether a product key is licensed.
 * extractContent checks a signed license blob, writes it as an encrypted LicenseRecord (replacing
 * a matching record) and returns its decoded message. hasLicense, findLicense and parseTiles read
 * records back through filterLicenses, which drops records outside their time window. Answers are
 * cached in cachedLicense, cachedLicenses and each key's offset, so paths that change stored
 * licenses, such as extractContent and clearLicenses, call reset() first. getInstance() provides
 * one shared instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class LicenseManager implements TileKeys {

	/**
	 * Set lazily by getInstance and cleared by clearInstance; it stays null if construction
	 * throws.
	 */
	public static LicenseManager instance = null;

	/**
	 * reset() calls reset on each of these keys, so their cached answers are dropped together.
	 */
	private static final TileKey[] licenseTypes = {
		TileKeys.NET_KEY_1, TileKeys.NET_KEY_2, TileKeys.NET_KEY_3,
		TileKeys.BASE_KEY_1, TileKeys.BASE_KEY_2, TileKeys.BASE_KEY_3, TileKeys.BASE_KEY_4, TileKeys.BASE_KEY_5
	};

	/**
	 * Reused by getRequest; buildRequest rekeys it only when the requested content id differs from
	 * its tag.
	 */
	private StreamCipher requestCache = null;
	/**
	 * Drops cachedLicenses, resets each key in licenseTypes and resets PlayTimer's checker, but
	 * leaves cachedLicense in place; only clearLicenses drops that.
	 */
	public void reset()
	{
		cachedLicenses = null;
		for (int i = 0; i < licenseTypes.length; i++)
		{
			licenseTypes[i].reset();
		}
		PlayTimer.resetChecker();
	}

	private static StringListener errorHandler = new LicenseErrorHandler();

	private TileInfo cachedLicense = null;
	private TileInfo[] cachedLicenses = null;
	
	/**
	 * Deletes the whole record store, then calls NavbrInfo.generateDeviceId. If deletion fails, an
	 * exception with NoLicensesError is thrown unchecked and the device id is not regenerated.
	 */
	public void clearLicenses()
	{
		cachedLicense = null;
		reset();
		try {
			RecordStore.deleteRecordStore("A0001");
		} catch (Exception e) {
			throw sneakyThrow(new Exception(GermanUiStrings.NoLicensesError));
		}
		NavbrInfo.generateDeviceId();
	}

	public static void init()
	{
	}

	public static void clearInstance()
	{
		instance = null;
	}

	/**
	 * Returns null when the blob fails isValid. Otherwise it stores a record only if the nonce has
	 * a non-zero byte and returns boxData run through decodeMessage. Errors building SignedLicense
	 * are rethrown unchecked.
	 */
	public String extractContent(byte[] data) throws IOException
	{
		String res = null;
		reset();

		RecordStore recordstore = null;
		try
		{
			try
			{
				recordstore = RecordStore.openRecordStore("A0001", true);
				SignedLicense c = new SignedLicense(data);

				if (!c.isValid())
				{
					return null;
				}
				if (c.hasNonZeroNonce())
				{
					LicenseRecord rec = new LicenseRecord(c);
					byte[] recData = rec.toBytes();
					// Passes time 0 so expired records are still found and overwritten instead of
					// being added a second time.
					TileInfo[] existingRecs = filterLicenses(recordstore, c.nonce, rec, 0);
					if ((existingRecs == null) || (existingRecs.length == 0))
					{
						recordstore.addRecord(recData, 0, recData.length);
					}
					else
					{
						// Overwrites the first match in place, using the record id that
						// filterLicenses stored in recordIndex.
						recordstore.setRecord(((LicenseRecord)existingRecs[0]).recordIndex, recData, 0, recData.length);
					}
				}
				res = c.boxData;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw sneakyThrow(e);
			}
		}
		finally
		{
			recordstore.closeRecordStore();
		}
		AppState.applyFlags(false);
		return decodeMessage(res);
	}

	public void requestLicense(String s, TileKey product)
	{
		Dialogs.showOptionDialog("Frage", s, new LicenseRequestListener(this, product));
	}

	/**
	 * A fresh reset makes hasLicense consult the store; a catalog session starts only for a key
	 * that is not licensed.
	 */
	public void requestLicenseFor(TileKey key)
	{
		reset();
		if (!hasLicense(key))
		{
			ProductCatalog.getInstance().startSession(this, new ByteHolder[]{key});
		}
	}

	public void showMessage(String s)
	{
		reset();
		LicenseTask task = new LicenseTask();
		task.setGroupId(s);
	}

	/**
	 * Skipped when the key is already licensed or when property magic_<magic> is "true", which
	 * MagicLicenseRequest sets when the server reports that magic as disabled.
	 */
	public void requestPreinstalledLicense(String magic, TileKey key)
	{
		try
		{
			reset();
			if (!hasLicense(key))
			{
				String val = PropertyManager.getInstance().getValue("magic_" + magic);
				if ((val == null) || (!val.equals("true")))
				{
					LicenseTask task = new MagicLicenseRequest(this, magic);
					task.magic = magic;
					task.setContentId(StringUtils.bytesToHex(key.data));
				}
			}
		}
		catch (Exception e)
		{
			Logger.logErrorMessage("requestLicenseForContentPreinstalled " + e);
		}
	}

	/**
	 * NET_KEY_1 and NET_KEY_2 are always requested, and BASE_KEY_1 only when bit 0 of types is
	 * set. For example, types 3 gives three requests and types 2 gives two.
	 */
	public void requestLicensesForTypes(String m, int types)
	{
		requestPreinstalledLicense(m, TileKeys.NET_KEY_1);
		requestPreinstalledLicense(m, TileKeys.NET_KEY_2);
		if (((types & 1) != 0)) requestPreinstalledLicense(m, TileKeys.BASE_KEY_1);
	}

	public StreamCipher getRequest(byte[] contentId)
	{
		if (requestCache == null) requestCache = new StreamCipher();
		return buildRequest(requestCache, contentId);
	}

	/**
	 * Returns hsc unchanged if its tag already matches contentId. Otherwise it rekeys hsc from the
	 * stored license's data, or for a null contentId from XorScrambler.buildResult. Returns null
	 * when no license is found or any step throws.
	 */
	public StreamCipher buildRequest(StreamCipher hsc, byte[] contentId)
	{
		if (hsc == null) return null;
		try
		{
			if (!hsc.matchesTag(contentId))
			{
				byte[] key = null;
				if (contentId != null)
				{
					TileInfo rec = findLicense(contentId);
					if (rec == null) return null;
					key = FixedXorScrambler.xorKeyed(rec.getData());
				}
				else
				{
					key = XorScrambler.buildResult(null, 0).data;
				}
				hsc.setKey(key, 0);
				// The tag is set only after setKey succeeds, so a failed rekey leaves the old tag
				// and the next call tries again.
				hsc.tag = contentId;
			}
			return hsc;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The manager counts as valid when NET_KEY_1 is licensed; importLicenseFile uses this as its
	 * gate.
	 */
	@Override
	public boolean isValid()
	{
		return hasLicense(TileKeys.NET_KEY_1);
	}

	public boolean hasSecondLicense()
	{
		return hasLicense(TileKeys.NET_KEY_2);
	}

	public boolean hasThirdLicense()
	{
		return hasLicense(TileKeys.NET_KEY_3);
	}

	public static LicenseManager getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new LicenseManager();
			}
			catch (Exception e)
			{
				Logger.logErrorMessage(GermanUiStrings.LicenseManagerError + e);
			}
		}
		return instance;
	}

	/**
	 * Returns cachedLicense when the first contentId.length bytes of its payload equal contentId.
	 * Otherwise it takes the first record from parseTiles and caches it; an empty result returns
	 * null and keeps the old cache.
	 */
	public TileInfo findLicense(byte[] contentId)
	{
		TileInfo res = null;
		if ((cachedLicense != null) && StringUtils.startsWithBytes(contentId, cachedLicense.getPayload(), contentId.length))
		{
			res = cachedLicense;
		}
		else
		{
			TileInfo[] recs = parseTiles(contentId);

			if ((recs == null) || (recs.length == 0))
			{
				return null;
			}

			cachedLicense = recs[0];
			return recs[0];
		}
		return res;
	}

	/**
	 * Reuses cachedLicenses only when contentId is non-null and matches the first cached record;
	 * otherwise it reads the records valid at the current time. A null contentId therefore always
	 * reads the store and returns every current record.
	 */
	@Override
	public TileInfo[] parseTiles(byte[] contentId)
	{
		TileInfo[] res = null;
		RecordStore recordstore = null;
		if ((cachedLicenses != null) && (cachedLicenses.length > 0) && (contentId != null) && (StringUtils.startsWithBytes(contentId, cachedLicenses[0].getPayload(), contentId.length)))
		{
			res = cachedLicenses;
		}
		else
		{
			try
			{
				recordstore = RecordStore.openRecordStore("A0001", true);
				TileInfo[] recs = filterLicenses(recordstore, contentId, null, System.currentTimeMillis());

				if ((recs == null) || (recs.length == 0))
				{
					return null;
				}
				cachedLicenses = recs;
				res = cachedLicenses;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw sneakyThrow(e);
			}
			finally
			{
				recordstore.closeRecordStore();
			}
		}
		return res;
	}

	/**
	 * Walks every record and decrypts it as a LicenseRecord. A record is kept when its contentId
	 * starts with the given id (any id if null), its time window contains time, and LicenseMatcher
	 * accepts it (any record if match is null). Returns null if any record fails to read or parse.
	 */
	private static TileInfo[] filterLicenses(RecordStore rs, byte[] contentId, TileInfo match, long time)
	{
		int i = 0;
		try
		{
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			Vector buffer = new Vector();
			while (re.hasNextElement())
			{
				i = re.nextRecordId();
				LicenseRecord rec = new LicenseRecord(rs.getRecord(i));
				// Not part of the stored bytes; kept so extractContent can later call setRecord on
				// this id.
				rec.recordIndex = i;
				if ((contentId == null) || (StringUtils.regionMatches(contentId, 0, rec.contentId, 0, contentId.length)))
				{
					// Time 0 skips the check and endTime 0 means no limit; otherwise both bounds
					// are exclusive. For example, start 1000 and end 5000 keep time 3000 but
					// reject and log time 5000.
					if ((time == 0) || (rec.endTime == 0) || ((rec.startTime < time) && (time < rec.endTime)))
					{
						if ((match == null) || (LicenseMatcher.sameLicense(match, rec)))
						{
							buffer.addElement(rec);
						}
					}
					else
					{
						Logger.logErrorMessage("License Time check failed! start:" + rec.startTime + " current:" + time + " end:" + rec.endTime + " contentId: " + StringUtils.bytesToHex(rec.contentId));
					}
				}
			}
			TileInfo[] recs = new TileInfo[buffer.size()];
			for (i = 0; i < recs.length; i++)
			{
				recs[i] = (TileInfo)buffer.elementAt(i);
			}
			return recs;
		}
		catch (Exception e)
		{
			Logger.logErrorMessage(GermanUiStrings.ErrorCode0131 + e);
		}
		return null;
	}

	/**
	 * Expands brace parameters through LicenseStringResolver, which maps the fixed license message
	 * codes to UI text.
	 */
	public static String decodeMessage(String input)
	{
		StringUtils expander = new LicenseStringResolver();
		return expander.expandBraces(input);
	}

	/**
	 * Runs only when NET_KEY_1 is unlicensed. It looks for apemap.lic directly under the app
	 * folder and imports it through LicenseFileImporter; every exception is ignored.
	 */
	public void importLicenseFile()
	{
		try
		{
			reset();
			if (!isValid())
			{
				String systemBase = AppState.getInstance().readText("app");
				String fileName = "apemap.lic";
				String path = systemBase + fileName;
				if (FileTask.exists(path))
				{
					new LicenseFileImporter(this, path, 1, this).execute();
				}
			}
		}
		catch (Exception e)
		{
			//Daten nur nicht laden, kein Fehler sonst
		}
	}

	public boolean hasLicense(TileKey key)
	{
		try
		{
			// offset caches the lookup: 0 = not checked, 1 = no license, 2 = licensed
			boolean res = true;
			if (key.offset != 0)
			{
				if (key.offset == 2)
				{
					// no action.
				}
				else
				{
					res = false;
				}
			}
			else
			{
				// First lookup for this key; its result is stored in offset, so later calls skip
				// the record store until offset is cleared again.
				TileInfo license = findLicense(key.data);
				key.offset = (license != null) ? 2 : 1;
				if (license == null)
				{
					return false;
				}
			}
			return res;
		}
		catch (Exception e)
		{
			// A lookup that throws counts as unlicensed and leaves offset at 0, so the next call
			// looks again.
			Logger.logErrorWithTrace("hasLicenseForContent: " + StringUtils.bytesToHex(key.data), e);
		}
		return false;
	}

	/**
	 * Shows a license entry form with a 16-character text field. The listener is built before the
	 * form is shown so it captures the screen to return to.
	 */
	@Override
	public void clear()
	{
		TextInputItem tb = new TextInputItem("Lizenzeingabe ", "", 16, 0x3002);
		LicenseDialogListener listener = new LicenseDialogListener(this, tb);
		Dialogs.showFormWithCommands("Lizenzen", new MenuItem4[]{tb}, IconLoader.loadIconFallback("trust.png"), listener, null, new MenuItem2[]{GameMain.menuEntry, Dialogs.continueCommand});
	}

	/**
	 * The generic cast lets a checked exception escape without a throws clause; the return type
	 * lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
