package calrarel;

// Dispatches by the class name that each class registers with CalraRel.
public abstract class ClassManager {

	/**
	 * Looks up the class by the exact, case-sensitive short name it registered with CalraRel and
	 * re-runs that class's static setup through its staticClinitSuperClone. A name that matches no
	 * branch does nothing and raises no error. A null name throws NullPointerException at the
	 * first equals call.
	 */
	public static void reinitClass(String className) {
		// Each name here must be the same string its class passes to CalraRel.classLoaded, as
		// Browser does with "Browser". If the two differ, the class is never reinitialised and
		// nothing reports it. The names "ac", "av", "bl", "bv", "bx", "bz", "ca", "cb", "cc" and
		// "ce" dispatch to classes of the same name. Every other short name dispatches to a class
		// with a longer name, so the name string cannot be read as the Java class name.
		if (className.equals("SChatMIDlet"))
			unnamed.SChatMIDlet.staticClinitSuperClone();
		else if (className.equals("ab"))
			unnamed.CommandPrefixes.staticClinitSuperClone();
		else if (className.equals("ac"))
			unnamed.ac.staticClinitSuperClone();
		else if (className.equals("af"))
			unnamed.TelexTable.staticClinitSuperClone();
		else if (className.equals("ai"))
			unnamed.ChatSession.staticClinitSuperClone();
		else if (className.equals("ao"))
			unnamed.PlatformKeys.staticClinitSuperClone();
		else if (className.equals("ap"))
			unnamed.SocketClient.staticClinitSuperClone();
		else if (className.equals("aq"))
			unnamed.StringUtil.staticClinitSuperClone();
		else if (className.equals("as"))
			unnamed.Contact.staticClinitSuperClone();
		else if (className.equals("av"))
			unnamed.av.staticClinitSuperClone();
		else if (className.equals("bk"))
			unnamed.MessageWriter.staticClinitSuperClone();
		else if (className.equals("bl"))
			unnamed.bl.staticClinitSuperClone();
		else if (className.equals("bn"))
			unnamed.MessageReader.staticClinitSuperClone();
		else if (className.equals("bp"))
			unnamed.ServerConnection.staticClinitSuperClone();
		else if (className.equals("bq"))
			unnamed.ChatDisplay.staticClinitSuperClone();
		else if (className.equals("br"))
			unnamed.ServiceRegistry.staticClinitSuperClone();
		else if (className.equals("j"))
			unnamed.EntryList.staticClinitSuperClone();
		else if (className.equals("r"))
			unnamed.TextTransformer.staticClinitSuperClone();
		else if (className.equals("Browser"))
			unnamed.Browser.staticClinitSuperClone();
		else if (className.equals("bu"))
			unnamed.ProtocolException.staticClinitSuperClone();
		else if (className.equals("Code"))
			unnamed.Code.staticClinitSuperClone();
		else if (className.equals("bv"))
			unnamed.bv.staticClinitSuperClone();
		else if (className.equals("bx"))
			unnamed.bx.staticClinitSuperClone();
		else if (className.equals("by"))
			unnamed.RecordBase.staticClinitSuperClone();
		else if (className.equals("bz"))
			unnamed.bz.staticClinitSuperClone();
		else if (className.equals("ca"))
			unnamed.ca.staticClinitSuperClone();
		else if (className.equals("cb"))
			unnamed.cb.staticClinitSuperClone();
		else if (className.equals("cc"))
			unnamed.cc.staticClinitSuperClone();
		else if (className.equals("ce"))
			unnamed.ce.staticClinitSuperClone();
		else if (className.equals("cg"))
			unnamed.NetRequest.staticClinitSuperClone();
		else if (className.equals("ch"))
			unnamed.ExposedByteStream.staticClinitSuperClone();
		else if (className.equals("ci"))
			unnamed.Engine.staticClinitSuperClone();
		else if (className.equals("cj"))
			unnamed.Utf8Codec.staticClinitSuperClone();
		else if (className.equals("ck"))
			unnamed.NetworkException.staticClinitSuperClone();
		else if (className.equals("cl"))
			unnamed.PacketWriter.staticClinitSuperClone();
		else if (className.equals("cm"))
			unnamed.RecordInfo.staticClinitSuperClone();
	}

	/**
	 * Counterpart of reinitClass: it calls staticSuperCleaningRoutine, which clears the class's
	 * static state. It uses the same exact-match names, ignores unknown names and throws
	 * NullPointerException on null. When a class is added or renamed, both methods must be changed
	 * together, or that class gets reset but never rebuilt, or rebuilt but never reset.
	 */
	public static void cleanClass(String className) {
		// The order of the branches has no effect on behaviour, because the names are distinct and
		// only one branch can run.
		if (className.equals("SChatMIDlet"))
			unnamed.SChatMIDlet.staticSuperCleaningRoutine();
		else if (className.equals("ab"))
			unnamed.CommandPrefixes.staticSuperCleaningRoutine();
		else if (className.equals("ac"))
			unnamed.ac.staticSuperCleaningRoutine();
		else if (className.equals("af"))
			unnamed.TelexTable.staticSuperCleaningRoutine();
		else if (className.equals("ai"))
			unnamed.ChatSession.staticSuperCleaningRoutine();
		else if (className.equals("ao"))
			unnamed.PlatformKeys.staticSuperCleaningRoutine();
		else if (className.equals("ap"))
			unnamed.SocketClient.staticSuperCleaningRoutine();
		else if (className.equals("aq"))
			unnamed.StringUtil.staticSuperCleaningRoutine();
		else if (className.equals("as"))
			unnamed.Contact.staticSuperCleaningRoutine();
		else if (className.equals("av"))
			unnamed.av.staticSuperCleaningRoutine();
		else if (className.equals("bk"))
			unnamed.MessageWriter.staticSuperCleaningRoutine();
		else if (className.equals("bl"))
			unnamed.bl.staticSuperCleaningRoutine();
		else if (className.equals("bn"))
			unnamed.MessageReader.staticSuperCleaningRoutine();
		else if (className.equals("bp"))
			unnamed.ServerConnection.staticSuperCleaningRoutine();
		else if (className.equals("bq"))
			unnamed.ChatDisplay.staticSuperCleaningRoutine();
		else if (className.equals("br"))
			unnamed.ServiceRegistry.staticSuperCleaningRoutine();
		else if (className.equals("j"))
			unnamed.EntryList.staticSuperCleaningRoutine();
		else if (className.equals("r"))
			unnamed.TextTransformer.staticSuperCleaningRoutine();
		else if (className.equals("Browser"))
			unnamed.Browser.staticSuperCleaningRoutine();
		else if (className.equals("bu"))
			unnamed.ProtocolException.staticSuperCleaningRoutine();
		else if (className.equals("Code"))
			unnamed.Code.staticSuperCleaningRoutine();
		else if (className.equals("bv"))
			unnamed.bv.staticSuperCleaningRoutine();
		else if (className.equals("bx"))
			unnamed.bx.staticSuperCleaningRoutine();
		else if (className.equals("by"))
			unnamed.RecordBase.staticSuperCleaningRoutine();
		else if (className.equals("bz"))
			unnamed.bz.staticSuperCleaningRoutine();
		else if (className.equals("ca"))
			unnamed.ca.staticSuperCleaningRoutine();
		else if (className.equals("cb"))
			unnamed.cb.staticSuperCleaningRoutine();
		else if (className.equals("cc"))
			unnamed.cc.staticSuperCleaningRoutine();
		else if (className.equals("ce"))
			unnamed.ce.staticSuperCleaningRoutine();
		else if (className.equals("cg"))
			unnamed.NetRequest.staticSuperCleaningRoutine();
		else if (className.equals("ch"))
			unnamed.ExposedByteStream.staticSuperCleaningRoutine();
		else if (className.equals("ci"))
			unnamed.Engine.staticSuperCleaningRoutine();
		else if (className.equals("cj"))
			unnamed.Utf8Codec.staticSuperCleaningRoutine();
		else if (className.equals("ck"))
			unnamed.NetworkException.staticSuperCleaningRoutine();
		else if (className.equals("cl"))
			unnamed.PacketWriter.staticSuperCleaningRoutine();
		else if (className.equals("cm"))
			unnamed.RecordInfo.staticSuperCleaningRoutine();
	}
}
