/*
 * Sends SNMP GET, GETNEXT, walk, SET and table row-creation requests to one configured agent
 * through SNMP4J, and delivers results as SnmpOidValue objects to an optional SnmpResponseHandler.
 * The setters store the agent address, version, communities, v3 credentials, retries and timeout,
 * and getTarget turns them into a cached Target. Each request opens its own Snmp session over a
 * new UDP transport, with a USM user for v3. It sends synchronously, passes the returned bindings
 * through outputResponse and closes the session in a finally block. A walk repeats GETNEXT, and
 * processWalk checks each reply and rewrites the request for the next step. The snmpRequest*
 * wrappers catch failures and print them through the output handler, or to standard output when
 * that fails.
 */
package com.norrorio.nms.snmp.browser;

import com.norrorio.nms.snmp.mib.SnmpMibOidSupport;
import com.norrorio.nms.snmp.mib.SnmpMibOutputHandler;
import com.norrorio.nms.snmp.mib.SnmpMibRecord;

import java.io.IOException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableUtils;

public class SnmpRequestProcessor {

	/**
	 * Used only by outputError and outputText; it may stay null, and printing then falls back to
	 * standard output.
	 */
	private SnmpMibOutputHandler output = null;
	private SnmpMibOidSupport oidSupport = null;

	// Snmp session parameters
	private Boolean agentSettingChanged;
	private String agentIP = "192.168.10.239";
	private int agentPort = 161;

	private String readCommunity = "public";
	private String writeCommunity = "private";
	/**
	 * Holds an SnmpConstants version code; version3 selects scoped PDUs and per-request USM
	 * sessions everywhere below, and any other value uses a community target.
	 */
	private int snmpVersion = SnmpConstants.version2c;

	/**
	 * The v3 credential fields start null, and their getters call toString on them, so the
	 * matching setter must run before the getter is used.
	 */
	private OctetString securityName = null;
	private OctetString contextName = null;

	private OID authProtocol = null;
	private OctetString authPassword = null;

	private OID privProtocol = null;
	private OctetString privPassword = null;

	/**
	 * Timeout is in milliseconds; both values are copied into the target only when getTarget
	 * rebuilds it.
	 */
	private int requestRetries = 4;
	private int requestTimeout = 5000;

	/**
	 * Polled by the walk loop after each step; snmpWalk clears it before it starts looping.
	 */
	private boolean sessionDestroyed;
	private Target target;
	/**
	 * Optional; receives every output binding, SET results and per-request statistics.
	 */
	private SnmpResponseHandler responseHandler;

	// Conctructor
	public SnmpRequestProcessor() {
		// Keeps the built-in defaults; the first getTarget call still builds a target because none
		// is cached yet.
		agentSettingChanged = false;
	}

	public SnmpRequestProcessor(String agentIP) {
		agentSettingChanged = true;
		this.agentIP = agentIP;
	}

	public void setOutput(SnmpMibOutputHandler output) {
		this.output = output;

	}

	public void setOidSupport(SnmpMibOidSupport oidSupport) {
		this.oidSupport = oidSupport;
	}

	public void setSnmpAgentIP(String agentIP) {
		agentSettingChanged = true;
		this.agentIP = agentIP;
	}

	public void setSnmpAgentPort(int agentPort) {
		agentSettingChanged = true;
		this.agentPort = agentPort;
	}

	public void setSnmpAgentCommunity(String readCommunity,
			String writeCommunity) {
		agentSettingChanged = true;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
	}

	public void setSnmpVersion(int version) {
		agentSettingChanged = true;
		// Codes 0 to 3 are kept as given; anything else, such as 7 or -1, falls back to v2c.
		if (version >= 0 && version <= 3) {
			this.snmpVersion = version;
		} else {
			this.snmpVersion = SnmpConstants.version2c;
		}
		System.err.println("setSnmpVersion " + version + " " + snmpVersion);
	}

	public void setSnmpv3SecurityName(String securityName) {
		agentSettingChanged = true;
		this.securityName = new OctetString(securityName);
	}

	public void setSnmpv3ContextName(String contextName) {
		agentSettingChanged = true;
		this.contextName = new OctetString(contextName);
	}

	public void setSnmpv3AuthProtocolPassword(OID authProtocol,
			String authPassword) {
		agentSettingChanged = true;
		this.authProtocol = authProtocol;
		this.authPassword = new OctetString(authPassword);
	}

	public void setSnmpv3PrivProtocolPassword(OID privProtocol,
			String privPassword) {
		agentSettingChanged = true;
		this.privProtocol = privProtocol;
		this.privPassword = new OctetString(privPassword);
	}

	public void setSnmpResponseHandler(SnmpResponseHandler handler) {
		responseHandler = handler;
	}

	public void setSnmpRequestRetries(int retries) {
		agentSettingChanged = true;
		// A zero or negative count resets retries to 4.
		if (retries > 0) {
			this.requestRetries = retries;
		} else {
			this.requestRetries = 4;
		}
	}

	public void setSnmpRequestTimeout(int timeout) {
		agentSettingChanged = true;
		// The argument is in seconds, so 3 becomes 3000 ms; zero or negative resets to 5000 ms.
		if (timeout > 0) {
			this.requestTimeout = timeout * 1000; // timeout  in second convert to ms
		} else {
			this.requestTimeout = 5000;
		}
	}

	// get the Snmp Setting
	public String getSnmpAgentIP() {
		return agentIP;
	}

	public int getSnmpAgentPort() {
		return agentPort;
	}

	public String getSnmpAgentReadCommunity() {
		return readCommunity;
	}

	public String getSnmpAgentWriteCommunity() {
		return writeCommunity;
	}

	public int getSnmpVersion() {
		return snmpVersion;
	}

	public String getSnmpv3SecurityName() {
		return securityName.toString();
	}

	public String getSnmpv3ContextName() {
		return contextName.toString();
	}

	public OID getSnmpv3AuthProtocol() {
		return authProtocol;
	}

	public String getSnmpv3AuthPassword() {
		return authPassword.toString();
	}

	public OID getSnmpv3PrivProtocol() {
		return privProtocol;
	}

	public String getSnmpv3PrivPassword() {
		return privPassword.toString();
	}

	public int getSnmpRequestRetries() {
		return requestRetries;
	}

	public SnmpResponseHandler getSnmpResponseHandler() {
		return responseHandler;
	}

	/**
	 * Only a walk reads this flag, and it checks it after processing each response, so the current
	 * request still completes.
	 */
	public void destroySession() {
		// should we use mutex here ???
		sessionDestroyed = true;
	}

	/**
	 * The target is cached and rebuilt only when a setter flagged a change or none exists yet.
	 * strCommunity is set on v1/v2c targets at every call, cached or not.
	 */
	private Target getTarget(String strCommunity) {
		int securityLevel = 0;
		if (agentSettingChanged || target == null) {
			// SNMP4J address syntax is "udp:host/port", built from the stored IP and port.
			Address addr = GenericAddress.parse("udp:" + agentIP + "/"
					+ agentPort);

			if (snmpVersion == SnmpConstants.version3) {
				target = new UserTarget();
				target.setAddress(addr);
				target.setVersion(snmpVersion);

				// Chooses the level from which protocols are set: neither gives noAuthNoPriv, auth
				// only gives authNoPriv, and both give authPriv.
				if (authProtocol == null && privProtocol == null) {
					securityLevel = SecurityLevel.NOAUTH_NOPRIV;
				} else if (authProtocol != null && privProtocol == null) {
					securityLevel = SecurityLevel.AUTH_NOPRIV;
				} else if (authProtocol != null && privProtocol != null) {
					securityLevel = SecurityLevel.AUTH_PRIV;
				}

				((UserTarget) target).setSecurityLevel(securityLevel);
				((UserTarget) target).setSecurityName(securityName);
				System.out.println("authProtocol=" + authProtocol
						+ " privProtocol=" + privProtocol);
			} else {
				target = new CommunityTarget();
				target.setAddress(addr);
				target.setVersion(snmpVersion);
			}
			// Timeout and retries are taken only here, at rebuild time.
			target.setTimeout(this.requestTimeout);
			target.setRetries(this.requestRetries);
		}
		// The community is written on every call, so one cached target switches between read and
		// write community depending on the caller; v3 callers pass null, which is ignored for a
		// UserTarget.
		if (target instanceof CommunityTarget) {
			((CommunityTarget) target).setCommunity(new OctetString(
					strCommunity));
		}
		return target;
	}

	private static Snmp createSnmpSession(OctetString securityName,
			OID authProtocol, OctetString authPass, OID privacyProtocol,
			OctetString privacyPass) throws IOException {
		// Each call builds a fresh UDP transport and a USM with a newly created local engine ID,
		// registers that USM with the process-wide SecurityModels, and adds the one user keyed by
		// its security name; the caller must call listen and later closeSession.
		TransportMapping transport = new DefaultUdpTransportMapping();
		Snmp snmp = new Snmp(transport);
		USM usm = new USM(SecurityProtocols.getInstance(),
				new OctetString(MPv3.createLocalEngineID()), 0);
		SecurityModels.getInstance().addSecurityModel(usm);
		UsmUser user = new UsmUser(securityName, authProtocol, authPass,
				privacyProtocol, privacyPass);
		snmp.getUSM().addUser(securityName, user);
		return snmp;
	}

	private static void closeSession(Snmp snmp) {
		// Tolerates null so finally blocks can call it even when session creation failed; close
		// errors are printed, not rethrown.
		if (snmp != null) {
			try {
				snmp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void snmpGet(String oidFrom) throws SnmpException {
		PDU response;
		int requestCount = 0;
		int responseCount = 0;
		long startTime = System.currentTimeMillis();
		Snmp snmp = null;

		try {
			// Both PDU objects are created, but only the one matching the version is filled; the
			// other stays empty and is chosen only in the diagnostic print.
			PDU request = new PDU();
			ScopedPDU scopedRequest = new ScopedPDU();
			response = null;

			if (snmpVersion == SnmpConstants.version3) {
				snmp = createSnmpSession(securityName, authProtocol,
						authPassword, privProtocol, privPassword);
				scopedRequest.setType(PDU.GET);
				if (contextName != null) {
					scopedRequest.setContextName(contextName);
				}
				scopedRequest.add(new VariableBinding(new OID(oidFrom)));
				scopedRequest.setNonRepeaters(0);

			} else {
				snmp = new Snmp(new DefaultUdpTransportMapping());

				request.setType(PDU.GET);
				request.add(new VariableBinding(new OID(oidFrom)));
				request.setNonRepeaters(0);
			}

			// listen starts the transport so the synchronous send below can receive the reply.
			snmp.listen();

			requestCount++;

			// Get the response
			ResponseEvent responseEvent = null;
			if (snmpVersion == SnmpConstants.version3) {
				responseEvent = snmp.send(scopedRequest, getTarget(null));
			} else {
				responseEvent = snmp.send(request, getTarget(readCommunity));
			}
			// The response is null when the agent does not answer within the timeout and retries;
			// nothing is output and no exception is raised.
			response = responseEvent.getResponse();
			if (response != null) {
				responseCount += response.size();
			}

			// Only the first binding is output; a non-zero error status or a v3 REPORT PDU is only
			// logged.
			if (response != null && response.getErrorStatus() == 0
					&& response.getType() != PDU.REPORT) {
				// Output the response
				VariableBinding vb = response.get(0);
				outputResponse(vb);
			} else if (response != null) {
				System.out.println(" snmpGet requestOid:"
						+ (snmpVersion == SnmpConstants.version3 ? scopedRequest
								: request).get(0).getOid() + " "
						+ response.size() + " responseErrorStatus:"
						+ response.getErrorStatus() + " responseType:"
						+ response.getType());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as SnmpException carrying the original message; because the
			// throw skips the code after finally, no statistics are reported.
			throw (new SnmpException(e.getMessage()));
		} finally {
			closeSession(snmp);
		}
		// Reports one request, the number of bindings received (0 on timeout) and the elapsed
		// milliseconds.
		if (responseHandler != null) {
			responseHandler.requestStats(requestCount, responseCount,
					System.currentTimeMillis() - startTime);
		}

	}

	public void snmpGetNext(String oidFrom) throws SnmpException {
		PDU response;
		long startTime = System.currentTimeMillis();
		int requestCount = 0;
		int responseCount = 0;
		Snmp snmp = null;
		try {
			PDU request = new PDU();
			ScopedPDU scopedRequest = new ScopedPDU();
			response = null;

			if (snmpVersion == SnmpConstants.version3) {
				snmp = createSnmpSession(securityName, authProtocol,
						authPassword, privProtocol, privPassword);

				scopedRequest.setType(PDU.GETNEXT);
				if (contextName != null) {
					scopedRequest.setContextName(contextName);
				}
				// nextPeer increments the last sub-identifier, so for 1.3.6.1.2.1.1.1 the request
				// names 1.3.6.1.2.1.1.2 and the reply is the first object after that, skipping
				// anything below the given OID.
				scopedRequest
						.add(new VariableBinding(new OID(oidFrom).nextPeer()));
				scopedRequest.setNonRepeaters(0);

			} else {
				snmp = new Snmp(new DefaultUdpTransportMapping());

				request.setType(PDU.GETNEXT);
				request.add(new VariableBinding(new OID(oidFrom).nextPeer()));
				request.setNonRepeaters(0);
			}

			snmp.listen();

			requestCount++;

			// Get the response
			ResponseEvent responseEvent = null;
			if (snmpVersion == SnmpConstants.version3) {
				responseEvent = snmp.send(scopedRequest, getTarget(null));
			} else {
				responseEvent = snmp.send(request, getTarget(readCommunity));
			}
			response = responseEvent.getResponse();
			if (response != null)
				responseCount += response.size();

			if (response != null && response.getErrorStatus() == 0
					&& response.getType() != PDU.REPORT) {
				// output the response
				VariableBinding vb = response.get(0);
				outputResponse(vb);
			} else if (response != null) {
				System.out.println(" snmpGetNext requestOid:"
						+ (snmpVersion == SnmpConstants.version3 ? scopedRequest
								: request).get(0).getOid() + " "
						+ response.size() + " responseErrorStatus:"
						+ response.getErrorStatus() + " responseType:"
						+ response.getType());
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw (new SnmpException(e.getMessage()));
		} finally {
			closeSession(snmp);
		}
		if (responseHandler != null) {
			responseHandler.requestStats(requestCount, responseCount,
					System.currentTimeMillis() - startTime);
		}
	}

	// ///////////////////////////////////////////
	// (WALK) a MIB tree and output data
	// ////////////////////////////////////////
	public void snmpWalk(String oidFrom, String oidTo) throws SnmpException {
		snmpWalk(oidFrom);
	}

	public void snmpWalk(String oidFrom) throws SnmpException {
		PDU response;
		int requestCount = 0;
		int responseCount = 0;
		long startTime = System.currentTimeMillis();
		Snmp snmp = null;
		try {
			PDU request = new PDU();
			ScopedPDU scopedRequest = new ScopedPDU();
			// The starting OID becomes the fixed prefix; processWalk stops once a returned OID
			// leaves it.
			OID rootOID = null;
			response = null;

			if (snmpVersion == SnmpConstants.version3) {
				snmp = createSnmpSession(securityName, authProtocol,
						authPassword, privProtocol, privPassword);
				scopedRequest.setType(PDU.GETNEXT);
				if (contextName != null) {
					scopedRequest.setContextName(contextName);
				}
				// GETNEXT on the root itself, so the first reply is the first object below it.
				scopedRequest.add(new VariableBinding(new OID(oidFrom)));
				scopedRequest.setNonRepeaters(0);
				rootOID = scopedRequest.get(0).getOid();
			} else {
				snmp = new Snmp(new DefaultUdpTransportMapping());
				request.setType(PDU.GETNEXT);
				request.add(new VariableBinding(new OID(oidFrom)));
				request.setNonRepeaters(0);
				rootOID = request.get(0).getOid();
			}

			snmp.listen();
			// Cleared here so a destroySession call made before this walk does not end it.
			sessionDestroyed = false;
			// Now walk all oids in sequence
			do {
				// Get the response
				requestCount++;

				// Each pass sends the PDU as processWalk rewrote it on the previous pass; the loop
				// ends when processWalk reports the walk finished or destroySession has set the
				// flag.
				ResponseEvent responseEvent = null;
				if (snmpVersion == SnmpConstants.version3) {
					responseEvent = snmp.send(scopedRequest, getTarget(null));
				} else {
					responseEvent = snmp.send(request, getTarget(readCommunity));
				}
				response = responseEvent.getResponse();
				if (response != null) {
					responseCount += response.size();

					// Debug
					if (response.getErrorStatus() != 0) {
						System.out.println(" snmpWalk requestOid:"
								+ (snmpVersion == SnmpConstants.version3 ? scopedRequest
										: request).get(0).getOid() + " "
								+ response.size() + " responseErrorStatus:"
								+ response.getErrorStatus() + " responseType:"
								+ response.getType());
					}
				}

			} while (!processWalk(response, scopedRequest, request, rootOID)
					&& !sessionDestroyed);

		} catch (SnmpException e) {
			// SnmpException from processWalk is passed on unchanged rather than wrapped again.
			throw (e);
		} catch (Exception e) {
			e.printStackTrace();
			throw (new SnmpException(e.getMessage()));
		} finally {
			closeSession(snmp);
		}
		if (responseHandler != null) {
			// The count passed is one less than the bindings summed over all replies; for example,
			// three replies of one binding each report 2.
			responseHandler.requestStats(requestCount, responseCount - 1,
					System.currentTimeMillis() - startTime);
		}

	}

	// create a new row in a table through its row status column
	public void snmpCreateTableNewRow(final String rowStatusOID,
			final int rowIndex) throws SnmpException {
		Snmp snmp = null;
		try {
			// Initialize the SNMP object
			snmp = new Snmp(new DefaultUdpTransportMapping());
			// This path opens a plain community session and uses the write community target, with
			// no USM setup.
			snmp.listen();
			DefaultPDUFactory pduf = new DefaultPDUFactory();

			TableUtils tableUtils = new TableUtils(snmp, pduf);

			// Limits how many rows TableUtils packs into one PDU.
			int maxRepetitions = 10;
			tableUtils.setMaxNumRowsPerPDU(maxRepetitions);
			// The row index becomes a one-sub-identifier OID, so 5 gives "5"; no extra column
			// values are passed, and the result of createRow is not examined here.
			tableUtils.createRow(getTarget(writeCommunity), new OID(
					rowStatusOID), new OID(String.valueOf(rowIndex)), null);
		} catch (Exception e) {
			e.printStackTrace();
			throw (new SnmpException(e.getMessage()));
		} finally {
			closeSession(snmp);
		}

	}

	// ////////////////////////////////////////////
	// Process the result of the walking MIB tree
	// ////////////////////////////////////////////
	private boolean processWalk(PDU response, ScopedPDU scopedRequest,
			PDU request, OID rootOID) throws SnmpException {
		// A timeout, an error status or a REPORT PDU ends the walk at once, with nothing output
		// from that reply.
		if (response == null || response.getErrorStatus() != 0
				|| response.getType() == PDU.REPORT) {
			return true;
		}

		boolean finished = false;
		if (snmpVersion == SnmpConstants.version3) {
			// Starts from the OID just requested, so each returned binding must be strictly
			// greater than the one before it.
			OID lastOID = scopedRequest.get(0).getOid();
			for (int i = 0; !finished && (i < response.size()); i++) {
				VariableBinding vb = response.get(i);
				// Subtree check: with root 1.3.6.1.2.1.1, a reply of 1.3.6.1.2.1.2.1.0 differs
				// within the first seven sub-identifiers, so the walk ends without printing it.
				if (vb.getOid() == null
						|| vb.getOid().size() < rootOID.size()
						|| rootOID.leftMostCompare(rootOID.size(), vb.getOid()) != 0) {
					finished = true;
				} else if (Null
						.isExceptionSyntax(vb.getVariable().getSyntax())) {
					outputResponse(vb);
					finished = true;
				} else if (vb.getOid().compareTo(lastOID) <= 0) {
					// Without this check, an agent that kept returning the same OID would keep the
					// walk going indefinitely.
					throw new SnmpException(
							"Variable received is not lexicographic successor of requested one:"
									+ vb.toString() + " <= " + lastOID);
				} else {
					outputResponse(vb);
					lastOID = vb.getOid();
				}
			}
			// An empty reply has no binding to continue from, so the walk stops.
			if (response.size() == 0) {
				finished = true;
			}

			// setup request for next walk step
			if (!finished) {
				// The next GETNEXT names the last binding received; its value is cleared to Null
				// because a request carries no values, and the request ID is set to 0 so SNMP4J
				// assigns a fresh one on send.
				VariableBinding next = response.get(response.size() - 1);
				next.setVariable(new Null());
				scopedRequest.set(0, next);
				scopedRequest.setRequestID(new Integer32(0));
			}
		} else {
			// Same rules as the v3 branch, applied to the plain PDU.
			OID lastOID = request.get(0).getOid();
			for (int i = 0; !finished && (i < response.size()); i++) {
				VariableBinding vb = response.get(i);
				if (vb.getOid() == null
						|| vb.getOid().size() < rootOID.size()
						|| rootOID.leftMostCompare(rootOID.size(), vb.getOid()) != 0) {
					finished = true;
				} else if (Null
						.isExceptionSyntax(vb.getVariable().getSyntax())) {
					outputResponse(vb);
					finished = true;
				} else if (vb.getOid().compareTo(lastOID) <= 0) {
					throw new SnmpException(
							"Variable received is not lexicographic successor of requested one:"
									+ vb.toString() + " <= " + lastOID);
				} else {
					outputResponse(vb);
					lastOID = vb.getOid();
				}
			}
			if (response.size() == 0) {
				finished = true;
			}

			// setup request for next walk step
			if (!finished) {
				VariableBinding next = response.get(response.size() - 1);
				next.setVariable(new Null());
				request.set(0, next);
				request.setRequestID(new Integer32(0));
			}
		}
		return finished;

	}

	// ////////////////////////////////////////////////
	// Return a SnmpOidValue object from the OID
	// ///////////////////////////////////////////////

	private SnmpOidValue outputResponse(VariableBinding vb) {
		// Output the response
		SnmpOidValue oidval = new SnmpOidValue();
		// Both OID and value are converted with toString, so the handler sees SNMP4J's text form,
		// for example dotted OIDs.
		oidval.oid = vb.getOid().toString();
		oidval.value_str = vb.getVariable().toString();
		if (responseHandler != null) {
			responseHandler.responseReceived(oidval);
		}
		return oidval;
	}

	// ///////////////////////////////////////////////
	// set a value and return the result
	// //////////////////////////////////////////////
	private void snmpSetValue(String oid, int syntax, String value)
			throws SnmpException {

		// Create a SET MIB object
		VariableBinding varbind = getVarBindForSetRequest(oid, syntax, value);
		// The binding is built before the try, so NumberFormatException or
		// IllegalArgumentException from parsing the value leaves this method as it is rather than
		// as SnmpException.
		Snmp snmp = null;

		try {
			// Initialize the SNMP object
			PDU request = new PDU();
			ScopedPDU scopedRequest = new ScopedPDU();
			PDU response = null;

			if (snmpVersion == SnmpConstants.version3) {
				snmp = createSnmpSession(securityName, authProtocol,
						authPassword, privProtocol, privPassword);

				scopedRequest.setType(PDU.SET);
				if (contextName != null) {
					scopedRequest.setContextName(contextName);
				}
				scopedRequest.add(varbind);
			} else {
				snmp = new Snmp(new DefaultUdpTransportMapping());

				request.setType(PDU.SET);
				request.add(varbind);
			}

			snmp.listen();
			// Get the response
			ResponseEvent responseEvent = null;
			if (snmpVersion == SnmpConstants.version3) {
				responseEvent = snmp.send(scopedRequest, getTarget(null));
			} else {
				// SET uses the write community on v1/v2c.
				responseEvent = snmp.send(request, getTarget(writeCommunity));
			}
			// A timed-out SET leaves the response null, so the reads below throw, and the catch
			// reports that as SnmpException.
			response = responseEvent.getResponse();

			SnmpOidValue oidval = new SnmpOidValue();
			oidval.oid = oid;
			// Success is judged by a zero error index; for value 5 with no error, the text is Set
			// "5" followed by the status text and "(0)", while a non-zero index adds the "!!" and
			// "Error:" prefix.
			if (response.getErrorIndex() == 0) {
				oidval.value_str = "Set \"" + value + "\" "
						+ response.getErrorStatusText() + "("
						+ response.getErrorIndex() + ")";
			} else {
				oidval.value_str = "!! Set \"" + value
						+ "\" Error: " + response.getErrorStatusText() + "("
						+ response.getErrorIndex() + ")";
			}

			if (responseHandler != null) {
				responseHandler.responseReceived(oidval);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw (new SnmpException(e.getMessage()));
		} finally {
			closeSession(snmp);
		}
	}

	// type is the syntax id of the MIB record
	private VariableBinding getVarBindForSetRequest(String oid, int type,
			String value) {
		// With a null value the binding keeps no value set; otherwise the syntax ID picks the
		// SNMP4J type as the switch maps it.
		VariableBinding vb = new VariableBinding(new OID(oid));
		if (value != null) {

			Variable variable;
			switch (type) {
			case 2:
				// For example, syntax 2 with "42" gives Integer32 42; text that is not a number
				// makes parseInt or parseLong throw NumberFormatException.
				variable = new Integer32(Integer.parseInt(value));
				break;
			case 4:
				variable = new OctetString(value);
				break;
			case 3:
				variable = new UnsignedInteger32(Long.parseLong(value));
				break;
			case 5:
				variable = new OID(value);
				break;
			case 6:
				variable = new TimeTicks(Long.parseLong(value));
				break;
			case 7:
				variable = new IpAddress(value);
				break;
			case 1:
				variable = new Null();
				break;
			default:
				// Any syntax ID outside 1 to 7 is rejected.
				throw new IllegalArgumentException("Variable type " + type
						+ " not supported");
			}
			vb.setVariable(variable);
		}
		return vb;
	}

	// ////////////////////////////////////////
	// handle SNMP requests
	// ////////////////////////////////////////
	public void snmpRequestGet(String strVar) {
		// The snmpRequest* wrappers never throw; any failure is printed through outputError along
		// with a stack trace.
		try {
			snmpGet(strVar);
		} catch (Exception e) {
			outputError("\nError in executing GET request : \n" + e.toString());
			e.printStackTrace();
		}
	}

	public void snmpRequestGetNext(String strVar) {
		try {
			snmpGetNext(strVar);
		} catch (Exception e) {
			outputError("\nError in executing GETNEXT request : \n"
					+ e.toString());
			e.printStackTrace();
		}
	}

	public void snmpRequestWalk(String strVar, String strTo) {
		try {
			// Delegates to the single-argument walk.
			snmpWalk(strVar);
		} catch (Exception e) {
			outputError("\nError in executing WALK request : \n" + e.toString());
			e.printStackTrace();
		}
	}

	public void snmpRequestWalk(String strVar) {
		snmpRequestWalk(strVar, null);
	}

	public String snmpRequestSet(SnmpMibRecord setRec, String oid, String setVal) {
		try {
			// The MIB record supplies the syntax ID that chooses the value type for the SET.
			snmpSetValue(oid, setRec.getSyntaxID(), setVal);
		} catch (Exception e) {
			outputError("\nError in executing SET request : \n" + e.toString());
			e.printStackTrace();
		}
		// The outcome reaches the caller through the response handler or outputError, not through
		// this return value.
		return "";
	}

	void outputError(String s) {
		try {
			// Falls back to standard output when no output handler is set, since calling a method
			// on the null field throws, or when printing fails.
			output.printError(s);
		} catch (Exception e) {
			System.out.println(s);
		}

	}

	void outputText(String s) {
		try {
			// Same fallback as outputError, but through the handler's normal println.
			output.println(s);
		} catch (Exception e) {
			System.out.println(s);
		}
	}

}
