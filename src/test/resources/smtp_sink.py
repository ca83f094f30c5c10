# Test SMTP server on loopback (Debian's python3-aiosmtpd): greets with ESMTP, stores each message
# as mail<n>.eml in the given folder, and with a user name and password requires AUTH LOGIN.
# Usage: smtp_sink.py <port> <folder> [<user> <password>]
import os, sys, threading
from aiosmtpd.controller import Controller
from aiosmtpd.smtp import AuthResult, LoginPassword

port, folder = int(sys.argv[1]), sys.argv[2]
user, password = (sys.argv[3].encode(), sys.argv[4].encode()) if len(sys.argv) > 4 else (None, None)

class Handler:
    count = 0
    async def handle_DATA(self, server, session, envelope):
        Handler.count += 1
        with open(os.path.join(folder, 'mail%d.eml' % Handler.count), 'wb') as f:
            f.write(envelope.content)
        return '250 OK'

def authenticate(server, session, envelope, mechanism, data):
    ok = isinstance(data, LoginPassword) and data.login == user and data.password == password
    return AuthResult(success=ok)

kwargs = dict(hostname='127.0.0.1', port=port, ident='ESMTP test sink', auth_require_tls=False)
if user:
    kwargs.update(authenticator=authenticate, auth_required=True)
controller = Controller(Handler(), **kwargs)
controller.start()
print('ready', flush=True)
threading.Event().wait()
