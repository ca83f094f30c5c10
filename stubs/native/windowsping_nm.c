/*
 * Stand-in for windowsping_nm.dll (the Windows ICMP API wrapper behind WindowsIcmpPing), for Linux.
 * The build compiles it with gcc into com/norrorio/nms/resource/lib/windowsping_nm.dll, where
 * NMSService extracts and loads it unchanged. It sends a real ICMP echo request and fills the reply
 * buffer as WindowsIcmpPing reads it: address at bytes 0-3, status little-endian at 4-7 (0 = success),
 * round trip time at 8-11. Needs root (raw socket) unless net.ipv4.ping_group_range allows ping sockets.
 */
#include <jni.h>
#include <errno.h>
#include <netinet/in.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <stdint.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static unsigned short checksum(const unsigned char *buf, int len)
{
	uint32_t sum = 0;
	for (int i = 0; i + 1 < len; i += 2)
		sum += (buf[i] << 8) | buf[i + 1];
	if (len & 1)
		sum += buf[len - 1] << 8;
	while (sum >> 16)
		sum = (sum & 0xffff) + (sum >> 16);
	return htons((unsigned short) ~sum);
}

static long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return tv.tv_sec * 1000L + tv.tv_usec / 1000;
}

/* The handle is the socket: a ping socket where allowed, else a raw ICMP socket. */
JNIEXPORT jint JNICALL Java_com_norrorio_nms_daemon_natives_WindowsIcmpPing_nativeIcmpCreateFile(JNIEnv *env, jclass cls)
{
	int fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
	if (fd < 0)
		fd = socket(AF_INET, SOCK_RAW, IPPROTO_ICMP);
	return fd;
}

JNIEXPORT void JNICALL Java_com_norrorio_nms_daemon_natives_WindowsIcmpPing_nativeIcmpCloseHandle(JNIEnv *env, jclass cls, jint handle)
{
	if (handle >= 0)
		close(handle);
}

/* Returns the number of replies (1 or 0), as IcmpSendEcho does. */
JNIEXPORT jint JNICALL Java_com_norrorio_nms_daemon_natives_WindowsIcmpPing_nativeIcmpSendEcho(JNIEnv *env, jclass cls,
		jint handle, jbyteArray address, jbyteArray requestData, jbyteArray replyData, jint timeout)
{
	static unsigned short sequence = 0;
	unsigned char packet[8 + 1024], reply[1500];
	struct sockaddr_in dst, from;
	int type = 0, raw;
	socklen_t typelen = sizeof(type);
	jsize dataLen = (*env)->GetArrayLength(env, requestData);
	unsigned short id = (unsigned short) (getpid() + handle), seq = ++sequence;

	if (dataLen > 1024 || (*env)->GetArrayLength(env, address) != 4)
		return 0;
	getsockopt(handle, SOL_SOCKET, SO_TYPE, &type, &typelen);
	raw = (type == SOCK_RAW);

	memset(&dst, 0, sizeof(dst));
	dst.sin_family = AF_INET;
	(*env)->GetByteArrayRegion(env, address, 0, 4, (jbyte *) &dst.sin_addr);

	memset(packet, 0, sizeof(packet));
	packet[0] = ICMP_ECHO;
	packet[4] = id >> 8;
	packet[5] = id & 0xff;
	packet[6] = seq >> 8;
	packet[7] = seq & 0xff;
	(*env)->GetByteArrayRegion(env, requestData, 0, dataLen, (jbyte *) packet + 8);
	unsigned short sum = checksum(packet, 8 + dataLen);
	memcpy(packet + 2, &sum, 2);

	long start = now_ms();
	if (sendto(handle, packet, 8 + dataLen, 0, (struct sockaddr *) &dst, sizeof(dst)) < 0)
		return 0;

	for (;;) {
		long left = timeout - (now_ms() - start);
		struct pollfd pfd = { handle, POLLIN, 0 };
		if (left <= 0 || poll(&pfd, 1, (int) left) <= 0)
			return 0;
		socklen_t fromlen = sizeof(from);
		ssize_t n = recvfrom(handle, reply, sizeof(reply), 0, (struct sockaddr *) &from, &fromlen);
		if (n <= 0 || from.sin_addr.s_addr != dst.sin_addr.s_addr)
			continue;
		unsigned char *icmp = reply;
		if (raw) {
			int hl = (reply[0] & 0x0f) * 4;
			if (n < hl + 8)
				continue;
			icmp += hl;
			/* A raw socket sees every ICMP packet: keep only the reply to this request. */
			if (((icmp[4] << 8) | icmp[5]) != id)
				continue;
		} else if (n < 8) {
			continue;
		}
		if (icmp[0] != ICMP_ECHOREPLY || ((icmp[6] << 8) | icmp[7]) != seq)
			continue;

		jbyte out[12];
		jint rtt = (jint) (now_ms() - start);
		memcpy(out, &dst.sin_addr, 4);
		memset(out + 4, 0, 4);                    /* IP_SUCCESS */
		for (int i = 0; i < 4; i++)
			out[8 + i] = (rtt >> (8 * i)) & 0xff;
		if ((*env)->GetArrayLength(env, replyData) < 12)
			return 0;
		(*env)->SetByteArrayRegion(env, replyData, 0, 12, out);
		return 1;
	}
}
